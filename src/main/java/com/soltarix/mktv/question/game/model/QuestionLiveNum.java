package com.soltarix.mktv.question.game.model;

/**
 * The player's revive and exclude card counts, as pushed during the quiz.
 */
public class QuestionLiveNum {
    private int resurrection_card_num;
    private int exclude_card_num;

    public int getResurrection_card_num() {
        return resurrection_card_num;
    }

    public int getExclude_card_num() {
        return exclude_card_num;
    }
}
