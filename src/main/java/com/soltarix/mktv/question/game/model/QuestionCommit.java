package com.soltarix.mktv.question.game.model;

/**
 * The server's acknowledgement of a chosen answer: the question and the option it recorded.
 */
public class QuestionCommit {
    private int questionId;
    private int optionId;

    public int getQuestionId() {
        return questionId;
    }

    public int getOptionId() {
        return optionId;
    }
}
