package com.soltarix.mktv.home2.model;

import java.util.List;

/**
 * One page of a video's comments and their total.
 */
public class CommentBean {
    private List<CommentShortBean> list;
    private int totalCount;

    public List<CommentShortBean> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
