/*
 * Carries a chest's icon and URL strings; both are read-only, since each field has only a getter.
 */
package com.soltarix.mktv.play.model;

public class ChestTreasure {
    private String treasureIcon;

    public String getTreasureIcon() {
        return treasureIcon;
    }

    private String treasureUrl;

    public String getTreasureUrl() {
        return treasureUrl;
    }
}
