package com.soltarix.mktv.question.game.model;

/**
 * The question the player last saw start: its id and its number in the round.
 */
public class QuestionStartRecord {
    private int questionId;
    private int number;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
