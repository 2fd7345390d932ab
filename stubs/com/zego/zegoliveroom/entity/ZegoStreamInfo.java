// Stand-in for Zego's ZegoStreamInfo (com.zego.zegoliveroom.entity): a stream in a live room.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID = "";
    public String userName = "";
    public String streamID = "";
    public String extraInfo = "";
}
