package com.soltarix.mktv.home2.model;

/**
 * Event payload carrying the user's current exclude card count.
 */
public class ExcludeCardBean {
    private int excludeCardNum;

    public int getExcludeCardNum() {
        return excludeCardNum;
    }
}
