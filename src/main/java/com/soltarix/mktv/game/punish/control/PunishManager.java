package com.soltarix.mktv.game.punish.control;

import android.app.Activity;
import android.view.View;

import com.soltarix.mktv.game.punish.view.PunishPlayView;

/**
 * The punish mini-game of the live room: its panel, state and listener.
 */
public class PunishManager {
    public static final String KEY_HELP = "punish_help";
    public static final String KEY_KNIFE = "punish_knife";
    private static PunishManager instance;
    private PunishPlayView view;
    private String streamId;
    private PunishListeners.Listener listener;
    private boolean portrait = true;
    private boolean enabled = true;
    private boolean running;

    public static synchronized PunishManager getInstance() {
        if (instance == null) {
            instance = new PunishManager();
        }
        return instance;
    }

    public void init(Activity activity, PunishPlayView view, String streamId, boolean running) {
        this.view = view;
        this.streamId = streamId;
        this.running = running;
    }

    public void setListener(PunishListeners.Listener listener) {
        this.listener = listener;
    }

    PunishListeners.Listener getListener() {
        return listener;
    }

    PunishPlayView getView() {
        return view;
    }

    void setRunning(boolean running) {
        this.running = running;
        updateVisibility();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        updateVisibility();
    }

    /**
     * Clear-screen mode disables the panel; it shows again when enabled while a game runs.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateVisibility();
    }

    private void updateVisibility() {
        if (view != null) {
            view.setVisibility(running && enabled ? View.VISIBLE : View.GONE);
        }
    }
}
