// Stand-in for the com.logging.core logging library's FormatStrategy: writes a line to android.util.Log with its tag and the caller's stack frames.
package com.logging.core;

import android.util.Log;

public interface FormatStrategy {

    void log(int priority, String tag, String message);

    static Builder newBuilder() {
        return new Builder();
    }

    class Builder {
        private boolean logSwitch = true;
        private int stackDepth;
        private int stackOffset;
        private String tag = "log";

        public Builder logSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder stackDepth(int depth) {
            stackDepth = depth;
            return this;
        }

        public Builder stackOffset(int offset) {
            stackOffset = offset;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public FormatStrategy build() {
            final boolean on = logSwitch;
            final int depth = stackDepth;
            final int offset = stackOffset;
            final String baseTag = tag;
            return new FormatStrategy() {
                @Override
                public void log(int priority, String tag, String message) {
                    if (!on) {
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    StackTraceElement[] trace = new Throwable().getStackTrace();
                    for (int k = offset; k < trace.length && k < offset + depth; k++) {
                        sb.append(trace[k].toString()).append('\n');
                    }
                    sb.append(message);
                    String fullTag = tag == null || tag.equals(baseTag) ? baseTag : baseTag + "-" + tag;
                    Log.println(priority, fullTag, sb.toString());
                }
            };
        }
    }
}
