package com.soltarix.mktv.question.game.model;

/**
 * The end of a quiz round: how many players got through, and the last question and its correct
 * option.
 */
public class QuestionEnd {
    private int total_win_num;
    private int option_id;
    private int question_id;

    public int getTotal_win_num() {
        return total_win_num;
    }

    public int getOption_id() {
        return option_id;
    }

    public int getQuestion_id() {
        return question_id;
    }
}
