package com.soltarix.mktv.usercentre.model;

/**
 * Answer to a real-name certification start: the page that goes on with it.
 */
public class InitCertificationBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
