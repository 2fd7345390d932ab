package com.soltarix.mktv.live.span;

import android.graphics.Bitmap;

/**
 * One piece of a SpannableTextView: an icon shown inline, named by a tag.
 */
public class SpanItem {
    final String tag;
    final Bitmap icon;

    private SpanItem(Builder builder) {
        this.tag = builder.tag;
        this.icon = builder.icon;
    }

    public static class Builder {
        private final String tag;
        private Bitmap icon;

        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public SpanItem build() {
            return new SpanItem(this);
        }
    }
}
