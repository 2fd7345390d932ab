package com.soltarix.mktv.player.contract;

/**
 * Playback of the short-video pager.
 */
public interface PlayerContract {

    interface PlaybackStatsListener {
        void onPlayBegin();

        void onPlayResult(boolean isError, int errorType, String errorMsg);
    }
}
