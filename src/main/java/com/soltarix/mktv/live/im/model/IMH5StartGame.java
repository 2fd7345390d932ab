/*
 * Carries the stream id and game id of a start-game message, readable only through getters.
 */
package com.soltarix.mktv.live.im.model;

public class IMH5StartGame {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }

    private String gameId;

    public String getGameId() {
        return gameId;
    }
}
