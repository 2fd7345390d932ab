/*
 * Shared vote game state for one live room. VotePlayMainView registers itself on construction and
 * records whether its panel is shown. VoteMessageHelper sets the active flag and passes wealth
 * updates through notifyWealth to the listener. reset on the view reads active and visible to
 * decide whether to show the panel again. All state lives in one lazily created singleton.
 */
package com.soltarix.mktv.game.vote.control;

import com.soltarix.mktv.game.vote.view.VotePlayMainView;
import com.soltarix.mktv.gift.model.Gift;

/**
 * State of the vote mini-game in the current live room.
 */
public class VoteManager {
    private static VoteManager instance;
    private Listener listener;
    private VotePlayMainView view;
    private boolean active;
    private boolean paused;
    private boolean panelVisible;
    /**
     * The caller's wish to show the game, separate from panelVisible, which follows show and hide.
     * Starts true.
     */
    private boolean visible = true;

    public static synchronized VoteManager getInstance() {
        if (instance == null) {
            instance = new VoteManager();
        }
        return instance;
    }

    /**
     * Called from the view's constructor, so each new VotePlayMainView replaces the one before it.
     */
    public void register(VotePlayMainView view) {
        this.view = view;
    }

    VotePlayMainView getView() {
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while no listener is set.
     */
    void notifyGift(Gift gift) {
        if (listener != null) {
            listener.onVoteGift(gift);
        }
    }

    /**
     * Reached from VoteMessageHelper on a 201 message that carries a wealth value.
     */
    void notifyWealth(long wealth) {
        if (listener != null) {
            listener.onVoteWealth(wealth);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Package-private; VoteMessageHelper sets it true on 200 and false in stop.
     */
    void setActive(boolean active) {
        this.active = active;
    }

    public boolean isVoteActive() {
        return active;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isVotePaused() {
        return paused;
    }

    /**
     * Set by VotePlayMainView.show and hide; reset does not change it.
     */
    public void setPanelVisible(boolean visible) {
        this.panelVisible = visible;
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }

    public interface Listener {
        void onVoteGift(Gift gift);

        void onVoteWealth(long wealth);
    }
}
