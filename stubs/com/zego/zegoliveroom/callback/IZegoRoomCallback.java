// Stand-in for Zego's IZegoRoomCallback (com.zego.zegoliveroom.callback): events of the logged-in room.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onKickOut(int reason, String roomId);

    void onDisconnect(int errorCode, String roomId);

    void onReconnect(int errorCode, String roomId);

    void onTempBroken(int errorCode, String roomId);

    /** type 2001: streams added, 2002: streams deleted. */
    void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomId);

    void onRecvCustomCommand(String userId, String userName, String content, String roomId);
}
