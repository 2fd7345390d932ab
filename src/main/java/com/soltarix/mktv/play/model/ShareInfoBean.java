/*
 * Carries share text from the server: a title, a body, a cover image URL and a link URL, all
 * read-only.
 */
package com.soltarix.mktv.play.model;

public class ShareInfoBean {
    private String title;

    public String getTitle() {
        return title;
    }

    private String content;

    public String getContent() {
        return content;
    }

    /**
     * The getters keep the snake_case names.
     */
    private String cover_url;

    public String getCover_url() {
        return cover_url;
    }

    private String callback_url;

    public String getCallback_url() {
        return callback_url;
    }
}
