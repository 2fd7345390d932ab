/*
 * Copies a ShareInfoBean's title, content, cover URL and callback URL into a share text. When the
 * info is null, the ShareText's four fields are all left null.
 */
package com.soltarix.mktv.api.model;

import com.soltarix.mktv.play.model.ShareInfoBean;

/**
 * The texts of a share: title, content, cover image and the link the share opens.
 */
public class ShareText {
    private String title;
    private String content;
    private String coverUrl;
    private String callbackUrl;

    /**
     * Always returns a new object and never null, so callers can call the getters without
     * checking; only the info argument may be null.
     */
    public static ShareText convertShareInfoToShareText(ShareInfoBean info) {
        ShareText text = new ShareText();
        if (info != null) {
            text.title = info.getTitle();
            text.content = info.getContent();
            text.coverUrl = info.getCover_url();
            text.callbackUrl = info.getCallback_url();
        }
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
