package com.soltarix.mktv.common.log;

import android.util.Log;

import com.logging.core.FormatStrategy;

/**
 * The app's log format: every line goes to the Android log under the configured tag, with the
 * line's own tag in front of the message.
 */
public class LogConfigBuilder implements FormatStrategy {
    private final String tag;

    private LogConfigBuilder(Builder builder) {
        this.tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String lineTag, String message) {
        String text = lineTag == null || lineTag.equals(tag) ? message : lineTag + ": " + message;
        Log.println(priority, tag, String.valueOf(text));
    }

    public static class Builder {
        private String tag = "applog";

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfigBuilder build() {
            return new LogConfigBuilder(this);
        }
    }
}
