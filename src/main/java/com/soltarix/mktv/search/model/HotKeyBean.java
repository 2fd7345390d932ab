package com.soltarix.mktv.search.model;

/**
 * A search keyword (hot key from ApiUrls.SEARCH_HOT_KEY_URL, or a history entry).
 */
public class HotKeyBean {
    private String id;
    private String content;
    private String order_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
