package com.soltarix.mktv.live.im.model;

/**
 * IM message 102: the room's current viewer count.
 */
public class IMUpdateViewsCount {
    private int realtime_viewer_num;

    public int getRealtimeViewerNum() {
        return realtime_viewer_num;
    }
}
