/*
 * Describes one game in a room's game list: an id, name, link and help URL, plus int fields for
 * full screen and orientation. GameBarPresenter passes the list's first entry to onGameChanged,
 * and Serializable lets the bean be serialised as a whole.
 */
package com.soltarix.mktv.live.model;

import java.io.Serializable;

public class GameBean implements Serializable {
    private int fullScreen;

    public int getFullScreen() {
        return fullScreen;
    }

    private String gameId;

    public String getGameId() {
        return gameId;
    }

    private String link;

    public String getLink() {
        return link;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String helpUrl;

    public String getHelpUrl() {
        return helpUrl;
    }

    private int orientation;

    public int getOrientation() {
        return orientation;
    }
}
