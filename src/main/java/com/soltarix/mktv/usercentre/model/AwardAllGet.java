package com.soltarix.mktv.usercentre.model;

/**
 * Whether the user has a task award that can still be claimed.
 */
public class AwardAllGet {
    private boolean hasReceive;
    private int taskId;

    public int getTaskId() {
        return taskId;
    }

    public boolean isHasReceive() {
        return hasReceive;
    }
}
