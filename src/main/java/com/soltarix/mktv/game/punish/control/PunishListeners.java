/*
 * Callback contract for the punish game. PunishManager holds one Listener, and PunishMessageHelper
 * hands it combos and the end of a game.
 */
package com.soltarix.mktv.game.punish.control;

import com.soltarix.mktv.game.punish.model.PunishCombo;
import com.soltarix.mktv.gift.model.Gift;

public interface PunishListeners {

    interface Listener {
        void onPunishGift(Gift gift);

        void onPunishCombo(PunishCombo punishCombo);

        void onPunishEnd();
    }
}
