package com.soltarix.mktv.question.game.model;

import java.util.List;

/**
 * A quiz question as it starts: its number in the round, id, title and the options to choose
 * from.
 */
public class QuestionStart {
    private int number;
    private int question_id;
    private String questions_title;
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

    public List<OptionsBean> getOptions() {
        return options;
    }

    public static class OptionsBean {
        private int option_id;
        private String option_content;

        public int getOption_id() {
            return option_id;
        }

        public String getOption_content() {
            return option_content;
        }
    }
}
