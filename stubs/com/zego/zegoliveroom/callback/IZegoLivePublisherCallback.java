// Stand-in for Zego's publisher callback (com.zego.zegoliveroom.callback).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> info);

    void onPublishQualityUpdate(String streamId, ZegoStreamQuality quality);
}
