package com.soltarix.mktv.question.control.model;

/**
 * One moment of the quiz timeline: an action (see ActionDescriptions) at a time in seconds from
 * the start of the timeline, for a question number where the action names one.
 */
public class QusLineTimeItem implements Comparable<QusLineTimeItem> {
    private long time;
    private int action;
    private int question_id;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    @Override
    public int compareTo(QusLineTimeItem other) {
        return Long.compare(time, other.time);
    }
}
