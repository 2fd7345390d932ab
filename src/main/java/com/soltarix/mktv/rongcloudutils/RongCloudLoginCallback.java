package com.soltarix.mktv.rongcloudutils;

public interface RongCloudLoginCallback {
    void onTokenIncorrect();

    void onSuccess(String userId);

    void onError(String error);

    /**
     * The app's own server gave no IM token (no user signed in).
     */
    void onOurServerError(String error);
}
