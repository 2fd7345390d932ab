/*
 * Carries one question's outcome through getters only. It holds the question's position in the
 * round (number) and its identifier (question_id), the correct option, whether this player is out,
 * the revive-card count and the per-option answer counts. toString renders every field and the
 * nested options, for logging.
 */
package com.soltarix.mktv.question.game.model;

import java.util.List;

/**
 * The outcome of one quiz question: the correct option, how many answered each option, how many
 * revive cards were used, and whether the player is out.
 */
public class QuestionResult {
    private int number;
    private int question_id;
    private String questions_title;
    /** Id of the correct option. */
    private int option_id;
    /**
     * True when this player is out after this question.
     */
    private boolean eliminated;
    private int resurrection_card_num;
    /**
     * Each entry pairs an option with the number of players who answered it.
     */
    private List<OptionsBean> options;

    public int getNumber() {
        return number;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public String getQuestions_title() {
        return questions_title;
    }

    public int getOption_id() {
        return option_id;
    }

    public boolean isEliminated() {
        return eliminated;
    }

    public int getResurrection_card_num() {
        return resurrection_card_num;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        // The options list prints through OptionsBean.toString; a null list prints as "null".
        return "QuestionResult{number=" + number + ", question_id=" + question_id
                + ", questions_title='" + questions_title + "', option_id=" + option_id
                + ", eliminated=" + eliminated + ", resurrection_card_num=" + resurrection_card_num
                + ", options=" + options + "}";
    }

    /**
     * One option of the result, holding the player count in answer_num beside its id and text.
     */
    public static class OptionsBean {
        private int option_id;
        private String option_content;
        private int answer_num;

        public int getOption_id() {
            return option_id;
        }

        public String getOption_content() {
            return option_content;
        }

        public int getAnswer_num() {
            return answer_num;
        }

        @Override
        public String toString() {
            return "{option_id=" + option_id + ", option_content='" + option_content + "', answer_num=" + answer_num + "}";
        }
    }
}
