/*
 * Holds one system notice: type codes, an avatar, a title, content, a push time and an optional
 * total URL. It also holds an attachment with a link, a user, a stream, a photo, a video type and
 * a chat room. Both classes implement Serializable so a notice can be serialised with its
 * attachment.
 */
package com.soltarix.mktv.live.im.model;

import java.io.Serializable;

public class SystemMessage implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * pushType has no setter. Only type, attachmentType, attachment and totalUrl can be changed
     * after parsing.
     */
    private int pushType;

    public int getPushType() {
        return pushType;
    }

    private int attachmentType;

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    /**
     * Any field type added here must also be serialisable, or serialising the notice throws
     * NotSerializableException.
     */
    private AttachmentBean attachment;

    public AttachmentBean getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentBean attachment) {
        this.attachment = attachment;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private String content;

    public String getContent() {
        return content;
    }

    private long pushTime;

    public long getPushTime() {
        return pushTime;
    }

    private String totalUrl;

    public String getTotalUrl() {
        return totalUrl;
    }

    public void setTotalUrl(String totalUrl) {
        this.totalUrl = totalUrl;
    }

    /**
     * Static and Serializable, because it is written out as part of SystemMessage.
     */
    public static class AttachmentBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private int uid;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        private String streamId;

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        private int videoType;

        public int getVideoType() {
            return videoType;
        }

        private String chatRoomId;

        public String getChatRoomId() {
            return chatRoomId;
        }
    }
}
