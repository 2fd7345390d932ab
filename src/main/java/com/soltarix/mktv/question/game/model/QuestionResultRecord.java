package com.soltarix.mktv.question.game.model;

/**
 * The question whose result the player last received: its id and its number in the round.
 */
public class QuestionResultRecord {
    private int questionId;
    private int number;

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
