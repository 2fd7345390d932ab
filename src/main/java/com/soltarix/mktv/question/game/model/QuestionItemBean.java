package com.soltarix.mktv.question.game.model;

/**
 * One option row of the answer view. While a question runs only content and option id are set;
 * with a result it also carries how many chose it, the share in percent and the revive cards
 * counted towards it.
 */
public class QuestionItemBean {
    private String content;
    private int count;
    private int percent;
    private int reliveCount;
    private int optionId;

    public QuestionItemBean(String content, int optionId) {
        this.content = content;
        this.optionId = optionId;
    }

    public QuestionItemBean(String content, int count, int percent, int reliveCount, int optionId) {
        this.content = content;
        this.count = count;
        this.percent = percent;
        this.reliveCount = reliveCount;
        this.optionId = optionId;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public int getPercent() {
        return percent;
    }

    public int getReliveCount() {
        return reliveCount;
    }

    public int getOptionId() {
        return optionId;
    }
}
