package com.soltarix.mktv.home2.model;

/**
 * A changed follow relation to a user, sent with events 52 and 66.
 */
public class EventRelationBean {
    private final int uid;
    private final int relation;

    public EventRelationBean(int uid, int relation) {
        this.uid = uid;
        this.relation = relation;
    }

    public int getUid() {
        return uid;
    }

    public int getRelation() {
        return relation;
    }
}
