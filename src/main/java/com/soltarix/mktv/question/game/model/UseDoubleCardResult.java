package com.soltarix.mktv.question.game.model;

/**
 * A player used a double card: who, and how many times so far.
 */
public class UseDoubleCardResult {
    private int uid;
    private String nick;
    private int useTimes;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public int getUseTimes() {
        return useTimes;
    }
}
