package com.soltarix.mktv.usercentre.backpack.model.bean;

/**
 * A ticket in the backpack: its id, name and the end of its validity.
 */
public class Ticket {
    private int id;
    private String name;
    private String endTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEndTime() {
        return endTime;
    }
}
