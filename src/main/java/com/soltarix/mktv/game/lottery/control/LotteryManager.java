/*
 * Holds, in one process-wide instance, the lottery state of the current live room: anchor and
 * stream ids, the registered presenter and its share listener, the wealth listener, a recharge
 * dialog and three flags. LotteryPresenter sets the active flag when a lottery starts and clears
 * it on stop. LotteryMessageHelper reaches the presenter and the wealth listener through the
 * package-private getters here. init resets active for a new room but leaves the presenter, the
 * listeners and the panel flags as they were.
 */
package com.soltarix.mktv.game.lottery.control;

import com.soltarix.mktv.recharge.RechargeDialog;

/**
 * State of the lottery mini-game in the current live room.
 */
public class LotteryManager {
    private static LotteryManager instance;
    private LotteryPresenter presenter;
    private LotteryPresenter.Listener presenterListener;
    private Listener listener;
    private RechargeDialog chargeDialog;
    private String anchorId;
    private String streamId;
    private boolean active;
    private boolean panelVisible;
    /**
     * Starts true, so the panel is not force-hidden until setVisible(false).
     */
    private boolean visible = true;

    public static synchronized LotteryManager getInstance() {
        if (instance == null) {
            instance = new LotteryManager();
        }
        return instance;
    }

    public void init(String anchorId, String streamId) {
        this.anchorId = anchorId;
        this.streamId = streamId;
        // Only active is reset; panelVisible and visible carry over from the previous room.
        active = false;
    }

    public void register(LotteryPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Package-private; LotteryMessageHelper reads it to route room messages.
     */
    LotteryPresenter getPresenter() {
        return presenter;
    }

    public void setPresenterListener(LotteryPresenter.Listener listener) {
        this.presenterListener = listener;
    }

    LotteryPresenter.Listener getPresenterListener() {
        return presenterListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called by LotteryMessageHelper when a message carries a wealth field; dropped when no
     * listener is set.
     */
    void notifyWealth(long wealth) {
        if (listener != null) {
            listener.onLotteryWealth(wealth);
        }
    }

    public void setChargeDialog(RechargeDialog dialog) {
        this.chargeDialog = dialog;
    }

    public RechargeDialog getChargeDialog() {
        return chargeDialog;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLotteryActive() {
        return active;
    }

    /**
     * A running lottery whose data panel is closed.
     */
    public boolean isLotteryPaused() {
        // For example, active true with the panel closed gives true; with no active lottery it is
        // false whatever the panel shows.
        return active && !panelVisible;
    }

    public void setPanelVisible(boolean visible) {
        this.panelVisible = visible;
    }

    public void setPanelShown(boolean shown) {
        setPanelVisible(shown);
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }

    /**
     * Hidden by the room (e.g. while typing), the panel stays hidden.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isForceHidden() {
        // Inverts visible, so this is true only after setVisible(false).
        return !visible;
    }

    public interface Listener {
        void onLotteryWealth(long wealth);
    }
}
