package com.soltarix.mktv.common.model;

/**
 * Which parts of the web page's top bar the page hides, as sent by the page's
 * mkNavComponentHidden call, e.g. {"hideAll":false,"hideShare":true}.
 */
public class WebViewNavBean {
    private boolean hideAll;
    private boolean hideGoBack;
    private boolean hideClose;
    private boolean hideTitle;
    private boolean hideShare;
    private boolean hideRefresh;

    public boolean hideAll() {
        return hideAll;
    }

    public boolean hideGoBack() {
        return hideGoBack;
    }

    public boolean hideClose() {
        return hideClose;
    }

    public boolean hideTitle() {
        return hideTitle;
    }

    public boolean hideShare() {
        return hideShare;
    }

    public boolean hideRefresh() {
        return hideRefresh;
    }
}
