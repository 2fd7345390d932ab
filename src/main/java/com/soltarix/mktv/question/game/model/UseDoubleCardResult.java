package com.soltarix.mktv.question.game.model;

/**
 * IM message 2004: a player used a double card for the given time.
 */
public class UseDoubleCardResult {
    private int uid;
    private int use_times;

    public int getUid() {
        return uid;
    }

    public int getUseTimes() {
        return use_times;
    }
}
