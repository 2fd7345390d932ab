package com.soltarix.mktv.news.model;

/**
 * Answer of ApiUrls.CHECK_COMMENT_DELETED: deleted is 0 while the comment still exists.
 */
public class CommentIsDeletedBean {
    private int deleted;

    public int getDeleted() {
        return deleted;
    }
}
