/*
 * Builds the vote panel in code: a title line and a vote label whose tap asks the callback to
 * vote. The constructor registers the panel with VoteManager, so the message helper can reach it.
 * show and hide set the view's visibility and VoteManager's panel flag. They also tell the current
 * game and the callback. reset later re-applies visibility from VoteManager's active and visible
 * flags.
 */
package com.soltarix.mktv.game.vote.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.game.control.GameManager;
import com.soltarix.mktv.game.vote.control.VoteManager;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.recharge.RechargeDialog;

/**
 * The vote game panel: its title and a vote button.
 */
public class VotePlayMainView extends LinearLayout {
    private final TextView titleView;
    private RechargeDialog chargeDialog;
    private Callback callback;
    private String anchorId;
    private boolean landscape;

    public VotePlayMainView(Context context) {
        this(context, null);
    }

    public VotePlayMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView);
        TextView vote = new TextView(context);
        vote.setText("投票");
        vote.setTextColor(Color.WHITE);
        vote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback set means the tap does nothing.
                if (callback != null) {
                    callback.onVoteRequest();
                }
            }
        });
        addView(vote);
        // Registration happens on construction, so inflating a second panel makes
        // VoteMessageHelper drive the new one.
        VoteManager.getInstance().register(this);
    }

    /**
     * Sets the title, shows the view, records it in VoteManager, then notifies the game and the
     * callback.
     */
    public void show(String title) {
        titleView.setText(title);
        setVisibility(VISIBLE);
        VoteManager.getInstance().setPanelVisible(true);
        notifyVisible(true);
    }

    public void hide() {
        setVisibility(GONE);
        VoteManager.getInstance().setPanelVisible(false);
        notifyVisible(false);
    }

    private void notifyVisible(boolean visible) {
        // The panel is reported under its simple class name, VotePlayMainView, before the callback
        // hears of the change.
        GameManager.getInstance().getCurrentGame().notifyPanelVisibility(VotePlayMainView.class.getSimpleName(), visible);
        if (callback != null) {
            callback.onVoteStateChanged(visible);
        }
    }

    /**
     * Shows the panel again while a vote runs, hides it otherwise.
     */
    public void reset() {
        // Both flags must be true: an active vote with visible set to false stays GONE. Unlike
        // show and hide, reset neither updates panelVisible nor notifies anyone.
        if (VoteManager.getInstance().isVoteActive() && VoteManager.getInstance().isVisible()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setChargeDialog(RechargeDialog dialog) {
        this.chargeDialog = dialog;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * The paused state is kept in VoteManager, where isVotePaused reads it.
     */
    public void setVotePaused(boolean paused) {
        VoteManager.getInstance().setPaused(paused);
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setIVotePlayCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onVoteGift(Gift gift);

        void onVoteRequest();

        void onVoteStateChanged(boolean visible);
    }
}
