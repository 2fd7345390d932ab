package com.soltarix.mktv.shortvideo.videoupload;

/**
 * Told when a video upload has completed.
 */
public interface UploadCallback {
    void onComplete();
}
