/*
 * Gson model of a punish combo message; combos without toAnchor never reach the listener.
 */
package com.soltarix.mktv.game.punish.model;

public class PunishCombo {
    private ToAnchorBean toAnchor;

    public ToAnchorBean getToAnchor() {
        return toAnchor;
    }

    public static class ToAnchorBean {
        private long wealth;

        public long getWealth() {
            return wealth;
        }
    }
}
