// Stand-in for Zego's IZegoLoginCompletionCallback (com.zego.zegoliveroom.callback): outcome of loginRoom (0 = success) and the room's streams.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams);
}
