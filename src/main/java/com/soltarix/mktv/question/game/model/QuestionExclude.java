package com.soltarix.mktv.question.game.model;

import java.util.List;

/**
 * The result of an exclude card: the wrong options of the current question that it removes.
 */
public class QuestionExclude {
    private List<Integer> option_ids;

    public List<Integer> getOption_ids() {
        return option_ids;
    }
}
