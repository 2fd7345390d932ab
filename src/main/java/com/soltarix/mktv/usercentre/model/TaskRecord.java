/*
 * Data holder for one task, with every field read-only through one-line getters. It holds the
 * task's texts and image, a type, the reward as item id and count, a video time, and progress as
 * taskStep against taskCount. isReceive's three states are the ones listed in the class comment.
 */
package com.soltarix.mktv.usercentre.model;

/**
 * One task of the task list. isReceive: -1 not done, 0 done and claimable, 1 claimed.
 */
public class TaskRecord {
    private int taskId;
    private String taskName;
    private String taskDesc;
    private String imgUrl;
    private int taskType;
    private int itemId;
    private int itemCount;
    private int taskVideoTime;
    private int taskStep;
    private int taskCount;
    private int isReceive;

    public int getTaskId() { return taskId; }
    public String getTaskName() { return taskName; }
    public String getTaskDesc() { return taskDesc; }
    public String getImgUrl() { return imgUrl; }
    public int getTaskType() { return taskType; }
    public int getItemId() { return itemId; }
    public int getItemCount() { return itemCount; }
    public int getTaskVideoTime() { return taskVideoTime; }
    public int getTaskStep() { return taskStep; }
    public int getTaskCount() { return taskCount; }
    public int getIsReceive() { return isReceive; }
}
