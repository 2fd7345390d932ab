/*
 * A dialog sheet that lists cached gifts in a GiftPanelView above a recharge link and turns a gift
 * tap into a send. setPortrait and setDirectionalPlays are read later, by onStart and by clicks,
 * so they take effect when set before those run. onStart places the window by orientation, and
 * onStart and onStop report visibility through Listener. A tap reaches onGiftClick, which calls
 * the GiftSendListener to announce the gift and then to echo it.
 */
package com.soltarix.mktv.gift.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.gift.cache.GiftCache;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.send.GiftSendListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The gift sheet of the live room: gifts to send, a recharge entry, and the directional-play
 * receivers when that play is on.
 */
public class GiftPanel extends DialogFragment implements GiftPanelView.OnGiftClickListener {
    private GiftSendListener sendListener;
    private Listener listener;
    private int anchorId;
    private String streamId;
    private boolean portrait = true;
    /**
     * The panel's own list: setDirectionalPlays replaces its content instead of keeping the
     * caller's list, and a null argument empties it.
     */
    private final List<DirectionalPlayBean> directionalPlays = new ArrayList<>();
    /**
     * Null until onCreateView runs, so resetGifts does nothing before the view exists.
     */
    private GiftPanelView panelView;

    public void setGiftSendListener(GiftSendListener listener) {
        this.sendListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAnchor(int anchorId, String streamId) {
        this.anchorId = anchorId;
        this.streamId = streamId;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setDirectionalPlays(List<DirectionalPlayBean> list) {
        directionalPlays.clear();
        if (list != null) {
            directionalPlays.addAll(list);
        }
    }

    public void clearDirectionalPlays() {
        directionalPlays.clear();
    }

    public void resetGifts() {
        if (panelView != null) {
            panelView.setGifts(GiftCache.getInstance().getGifts());
        }
    }

    /**
     * Both listeners are dropped after the dismiss, so a later click or onStop finds them null and
     * does nothing.
     */
    public void destroyPanel() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        sendListener = null;
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog can be null when the fragment is not shown as a dialog, hence the check; the
        // title feature has to be requested before the dialog's content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xCC000000);
        panelView = new GiftPanelView(getContext());
        panelView.setOnGiftClickListener(this);
        root.addView(panelView);
        TextView recharge = new TextView(getContext());
        recharge.setText("充值");
        recharge.setTextColor(Color.WHITE);
        recharge.setGravity(Gravity.END);
        recharge.setPadding(24, 16, 24, 16);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRechargeRequested("diamond");
                }
            }
        });
        root.addView(recharge);
        // Fills the grid now that panelView exists.
        resetGifts();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Portrait gives a full-width strip at the bottom, sized to its content in height;
            // landscape gives a full-height column at the end edge, sized to its content in width.
            getDialog().getWindow().setGravity(portrait ? Gravity.BOTTOM : Gravity.END);
            getDialog().getWindow().setLayout(portrait ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (listener != null) {
            // Sent on every start, so the caller sees true again when the sheet comes back after
            // onStop.
            listener.onGiftPanelChanged(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onGiftPanelChanged(false);
        }
    }

    /**
     * Sends one of the gift: announced to the room, then echoed locally. With directional play on,
     * the first receiver gets it.
     */
    @Override
    public void onGiftClick(Gift gift) {
        if (sendListener == null) {
            return;
        }
        // Takes the cached gift with the same id, or the tapped gift when the cache has none; the
        // combo count is then set to 1 on that object for a single send.
        Gift copy = GiftCache.getInstance().getGift(gift.getGiftId());
        if (copy == null) {
            copy = gift;
        }
        // A fresh random sequence id ties the announce call and the local echo of this one send
        // together.
        String seqId = UUID.randomUUID().toString();
        copy.setComboCount(1);
        // Without directional play the gift goes out plainly and the echo has no receiver name;
        // with it only the first receiver in the list gets it, by uid, and that receiver's nick
        // labels the echo.
        if (directionalPlays.isEmpty()) {
            sendListener.sendGiftHttp(copy, 1, seqId, 1);
            sendListener.onGiftSend(copy, 1, seqId, 1, null);
        } else {
            DirectionalPlayBean receiver = directionalPlays.get(0);
            sendListener.sendGiftWithTag(copy, 1, receiver.getUid(), seqId, 1);
            sendListener.onGiftSend(copy, 1, seqId, 1, receiver.getNick());
        }
    }

    public interface Listener {
        void onGiftPanelChanged(boolean visible);

        void onRechargeRequested(String type);
    }
}
