package com.soltarix.mktv.usercentre.model;

/**
 * Progress of the watch-time task: seconds watched (step) of the seconds needed (count), and
 * whether its award has been claimed.
 */
public class TaskWatch {
    private double taskCount;
    private double taskStep;
    private boolean hasReceive;

    public double getTaskCount() {
        return taskCount;
    }

    public double getTaskStep() {
        return taskStep;
    }

    public boolean isHasReceive() {
        return hasReceive;
    }
}
