package com.soltarix.mktv.common.hongbao.model;

/**
 * A red packet handed to the viewer, not yet opened.
 */
public class HongbaoSendBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
