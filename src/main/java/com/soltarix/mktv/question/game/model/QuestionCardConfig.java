/*
 * Holds the rules for the three quiz cards as one nested bean per card. No field has a setter, so
 * values can only be filled by something that writes fields directly, such as Gson. Field names
 * mix snake_case and camelCase and must match the incoming keys exactly. The exclude card has a
 * flat diamond price. The double card's price is looked up by question number in a map. The
 * activity stores the loaded config in the app settings.
 */
package com.soltarix.mktv.question.game.model;

import java.util.Map;

/**
 * Rules of the three quiz cards: exclude (decrease), double and revive (relive).
 */
public class QuestionCardConfig {
    private DecreaseCardConfigBean decreaseCardConfig;
    private DoubleCardConfigBean doubleCardConfig;
    private ReliveCardConfigBean reliveCardConfig;

    public DecreaseCardConfigBean getDecreaseCardConfig() {
        return decreaseCardConfig;
    }

    public DoubleCardConfigBean getDoubleCardConfig() {
        return doubleCardConfig;
    }

    public ReliveCardConfigBean getReliveCardConfig() {
        return reliveCardConfig;
    }

    /**
     * Exclude-card limits: how many times it may be used and one flat price in diamonds, whatever
     * the question.
     */
    public static class DecreaseCardConfigBean {
        private int max_use_times;
        private int worth_diamonds;

        public int getMax_use_times() {
            return max_use_times;
        }

        public int getWorth_diamonds() {
            return worth_diamonds;
        }
    }

    /**
     * Double-card rules: whether the card is offered, whether it may be used on the last question,
     * a usage cap and the lowest question number it applies to.
     */
    public static class DoubleCardConfigBean {
        private boolean isOpen;
        private boolean canUseLast;
        private int maxUseTimes;
        private int minQuestionNumber;
        /** Price in diamonds by question number. */
        private Map<Integer, Integer> worth_diamonds;

        public boolean getIsOpen() {
            return isOpen;
        }

        public boolean isCanUseLast() {
            return canUseLast;
        }

        public int getMaxUseTimes() {
            return maxUseTimes;
        }

        public int getMinQuestionNumber() {
            return minQuestionNumber;
        }

        /**
         * Map.get returns null for a question number with no entry.
         */
        public Map<Integer, Integer> getWorth_diamonds() {
            return worth_diamonds;
        }
    }

    public static class ReliveCardConfigBean {
        /**
         * The revive card's only rule: whether it may be used on the last question.
         */
        private boolean can_last_question_use;

        public boolean isCan_last_question_use() {
            return can_last_question_use;
        }
    }
}
