/*
 * Holds every input for one share (context, platform, title, text, image URL or path, link, a
 * type, two item ids, a result listener) and passes them to the ShareUtils entry points. A bean is
 * made only by the nested Builder, whose values the constructor copies once; after that, destroy()
 * is the only method that changes state, and it clears just the listener.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class ShareDataBean {
    private Context context;
    private String platform;
    private String tittle;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String type;
    private boolean isShare;
    /**
     * ShareUtils sends item_uid, item_id and type to shareTaskDoneToServer after a successful
     * share; if any one of them is empty, the server report goes out with all three set to null.
     */
    private String item_uid;
    private String item_id;
    private PlatformActionListener listener;

    /**
     * Package-private, so code outside this package has to use Builder; each value is copied here,
     * so changing the builder later does not change a bean that is already built.
     */
    ShareDataBean(Builder builder) {
        this.context = builder.context;
        this.platform = builder.platform;
        this.tittle = builder.tittle;
        this.text = builder.text;
        this.imageUrl = builder.imageUrl;
        this.imagePath = builder.imagePath;
        this.url = builder.url;
        this.type = builder.type;
        this.isShare = builder.isShare;
        this.item_uid = builder.item_uid;
        this.item_id = builder.item_id;
        this.listener = builder.listener;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTittle() {
        return tittle;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isShare() {
        return isShare;
    }

    public String getItem_uid() {
        return item_uid;
    }

    public String getItem_id() {
        return item_id;
    }

    public PlatformActionListener getListener() {
        return listener;
    }

    /**
     * Releases the callback so the bean no longer holds it; after this, getListener() returns null
     * and ShareUtils.share skips the forwarding step on success.
     */
    public void destroy() {
        this.listener = null;
    }

    /**
     * Fluent builder where each setter returns this for chaining; any field left unset stays null,
     * and isShare stays false. build() can be called more than once, and each call makes a new
     * bean from the current values.
     */
    public static class Builder {
        private Context context;
        private String platform;
        private String tittle;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private String type;
        private boolean isShare;
        private String item_uid;
        private String item_id;
        private PlatformActionListener listener;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setTittle(String tittle) {
            this.tittle = tittle;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setShare(boolean share) {
            isShare = share;
            return this;
        }

        public Builder setItem_uid(String item_uid) {
            this.item_uid = item_uid;
            return this;
        }

        public Builder setItem_id(String item_id) {
            this.item_id = item_id;
            return this;
        }

        public Builder setListener(PlatformActionListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareDataBean build() {
            return new ShareDataBean(this);
        }
    }
}
