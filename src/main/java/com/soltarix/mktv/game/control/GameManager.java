/*
 * Passes panel-visibility changes from the current game to a single listener. Game is an inner
 * class, so notifyPanelVisibility reads the manager's listener field directly. With no listener
 * set, or after release, calls are dropped.
 */
package com.soltarix.mktv.game.control;

/**
 * Tells the live room which mini-game panel (vote, lottery, ...) became visible.
 */
public class GameManager {
    private static GameManager instance;
    private Listener listener;
    private final Game currentGame = new Game();

    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        // A new listener replaces the old one.
        this.listener = listener;
    }

    public Game getCurrentGame() {
        return currentGame;
    }

    public void release() {
        listener = null;
    }

    public class Game {
        public void notifyPanelVisibility(String viewName, boolean visible) {
            if (listener != null) {
                listener.onViewShown(viewName, visible);
            }
        }
    }

    public interface Listener {
        void onViewShown(String viewSimpleName, boolean visible);
    }
}
