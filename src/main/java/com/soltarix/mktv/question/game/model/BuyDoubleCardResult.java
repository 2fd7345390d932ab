package com.soltarix.mktv.question.game.model;

/**
 * The result of buying a double card: how many times the player has used it in this round.
 */
public class BuyDoubleCardResult {
    private int usedTimes;

    public int getUsedTimes() {
        return usedTimes;
    }
}
