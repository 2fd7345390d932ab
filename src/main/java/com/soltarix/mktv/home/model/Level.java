/*
 * Serializable level data with getters only: a numeric level, two tag strings and a charm value
 * held as a string.
 */
package com.soltarix.mktv.home.model;

import java.io.Serializable;

public class Level implements Serializable {
    private int level;
    private String lv_tag;
    private String wealth_has_lv_tag;
    private String charm_value;

    public int getLevel() {
        return level;
    }

    public String getLv_tag() {
        return lv_tag;
    }

    public String getWealth_has_lv_tag() {
        return wealth_has_lv_tag;
    }

    public String getCharm_value() {
        return charm_value;
    }
}
