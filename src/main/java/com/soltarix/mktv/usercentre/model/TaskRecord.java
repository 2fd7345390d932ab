package com.soltarix.mktv.usercentre.model;

/**
 * One task of the task list.
 */
public class TaskRecord {
}
