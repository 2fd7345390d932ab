package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a published video: its id and audit state.
 */
public class PublishShortVideoBean {
    @SerializedName("short_video_id")
    private String shortVideoId;
    @SerializedName("audit_status")
    private int auditStatus;

    public String getShortVideoId() {
        return shortVideoId;
    }

    public int getAuditStatus() {
        return auditStatus;
    }
}
