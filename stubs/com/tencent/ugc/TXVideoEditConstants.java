// Stand-in for the Tencent UGC SDK's TXVideoEditConstants: the value types of the video editor.
package com.tencent.ugc;

public class TXVideoEditConstants {
    public static final class TXVideoInfo {
        public int width;
        public int height;
        public long duration;
    }

    public static final class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static final class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
