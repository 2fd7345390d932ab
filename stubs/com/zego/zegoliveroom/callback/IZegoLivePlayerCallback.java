// Stand-in for Zego's IZegoLivePlayerCallback (com.zego.zegoliveroom.callback): events of played streams.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamQuality;

public interface IZegoLivePlayerCallback {
    /** state 0: playing. */
    void onPlayStateUpdate(int state, String streamId);

    void onPlayQualityUpdate(String streamId, ZegoStreamQuality quality);

    void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId);

    void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId);

    void onVideoSizeChangedTo(String streamId, int width, int height);
}
