package com.soltarix.mktv.question.game.model;

/**
 * The player's quiz state on the server. result: 0 still playing, 1 out, 2 winner. bonus is in
 * cents.
 */
public class QuestionGetState {
    private int result;
    private int resurrection_card_status;
    private int resurrection_card_num;
    private int beat_number;
    private long bonus;

    public int getResult() {
        return result;
    }

    public int getResurrection_card_status() {
        return resurrection_card_status;
    }

    public int getResurrection_card_num() {
        return resurrection_card_num;
    }

    public int getBeat_number() {
        return beat_number;
    }

    public long getBonus() {
        return bonus;
    }
}
