// Stand-in for the Tencent VOD upload's TXUGCPublishTypes: the upload's parameters, result and listener.
package com.tencent.ugc;

public class TXUGCPublishTypes {
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
