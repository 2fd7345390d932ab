// Stand-in for Zego's ZegoStreamQuality (com.zego.zegoliveroom.entity): quality figures of a played stream.
package com.zego.zegoliveroom.entity;

public class ZegoStreamQuality {
    public int quality;
    public double videoFPS;
    public double videoBitrate;
}
