package com.soltarix.mktv.question.game.model;

/**
 * The last question of the round whose end the player received.
 */
public class QuestionEndRecord {
    private int questionId;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
