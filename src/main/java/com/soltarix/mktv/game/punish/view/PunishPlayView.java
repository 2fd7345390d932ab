/*
 * Builds the panel in code as a vertical, centred column: a white title line filled from message
 * 230, then a white action label. A tap on the label opens the recharge dialog if one was set.
 * Shown and hidden by PunishManager.
 */
package com.soltarix.mktv.game.punish.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.recharge.RechargeDialog;

/**
 * The punish game panel: its title and a button that opens recharge to send the punish gift.
 */
public class PunishPlayView extends LinearLayout {
    /**
     * Final, created once in the constructor and reused by setTitle for each new game.
     */
    private final TextView titleView;
    private int anchorId;
    private RechargeDialog chargeDialog;
    private SendGiftListener sendGiftListener;

    public PunishPlayView(Context context) {
        this(context, null);
    }

    public PunishPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView);
        TextView action = new TextView(context);
        action.setText("惩罚");
        action.setTextColor(Color.WHITE);
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setChargeDialog is called, the tap does nothing.
                if (chargeDialog != null) {
                    chargeDialog.show();
                }
            }
        });
        addView(action);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public void setChargeDialog(RechargeDialog dialog) {
        this.chargeDialog = dialog;
    }

    public void setIPunishPlaySendGift(SendGiftListener listener) {
        this.sendGiftListener = listener;
    }

    public interface SendGiftListener {
        void onSendGift(Gift gift);
    }
}
