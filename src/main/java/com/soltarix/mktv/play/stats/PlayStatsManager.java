/*
 * Times one live play session through a lazily created shared instance: init records the room's
 * ids and the wall-clock start, and stop logs the elapsed milliseconds under a fixed event name.
 */
package com.soltarix.mktv.play.stats;

import com.soltarix.mktv.analytics.Analytics;

/**
 * Keeps the play session of the current live room and logs its length when it stops.
 */
public class PlayStatsManager {
    private static PlayStatsManager instance;
    private String streamId;
    private int anchorId;
    private String chatroomId;
    private long startTime;

    public static synchronized PlayStatsManager getInstance() {
        if (instance == null) {
            instance = new PlayStatsManager();
        }
        return instance;
    }

    public void init(String streamId, int anchorId, String chatroomId) {
        this.streamId = streamId;
        this.anchorId = anchorId;
        this.chatroomId = chatroomId;
        this.startTime = System.currentTimeMillis();
    }

    public void stop() {
        if (startTime > 0) {
            Analytics.logDuration("live_play_session", System.currentTimeMillis() - startTime);
            // Zeroing the start makes a repeated stop log nothing until init runs again.
            startTime = 0;
        }
    }
}
