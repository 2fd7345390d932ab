package com.soltarix.mktv.shortvideo.videoupload;

/**
 * What a video upload reports: progress in bytes and, at the end, the uploaded file's id and URLs
 * (retCode 0 on success).
 */
public class UploadTypes {

    public interface ProgressListener {
        void onUploadProgress(long currentSize, long totalSize);

        void onUploadComplete(UploadResult result);
    }

    public static class UploadResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }
}
