/*
 * Pairs an integer row type with a CharSequence, so a chat row's content can carry styled spans,
 * not just plain text.
 */
package com.soltarix.mktv.live.model;

/**
 * A row of the live room chat list.
 */
public class BaseMessage {
    protected int type;
    /**
     * A CharSequence lets BaseViewer store SpannableStringBuilder results directly.
     */
    protected CharSequence content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }
}
