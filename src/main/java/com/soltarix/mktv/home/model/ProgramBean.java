package com.soltarix.mktv.home.model;

/**
 * A programme of the appointment list (ApiUrls.PROGRAM_LIST): its start time in seconds and
 * whether the user has reserved it.
 */
public class ProgramBean {
    private int id;
    private String title;
    private String cover;
    private long time;
    private int order_num;
    private boolean is_order;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public long getTime() {
        return time;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public boolean isIs_order() {
        return is_order;
    }

    public void setIs_order(boolean is_order) {
        this.is_order = is_order;
    }
}
