/*
 * Data holder with two int totals, diamond and score, exposed only through getters.
 */
package com.soltarix.mktv.usercentre.model;

/**
 * The user's spending totals.
 */
public class ConsumeBill {
    private int diamond;
    private int score;

    public int getDiamond() {
        return diamond;
    }

    public int getScore() {
        return score;
    }
}
