/*
 * The outcome of joining a chat room; onError gets the error code as text.
 */
package com.soltarix.mktv.rongcloudutils;

public interface RongCloudChatRoomJoinCallback {
    void onSuccess();

    void onError(String error);
}
