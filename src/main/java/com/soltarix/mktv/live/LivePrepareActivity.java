/*
 * Runs the screen for starting one's own stream. onCreate inflates the layout, registers this
 * activity with the push view, and wires a start button and a knife button. The start button
 * derives the stream id from the logged-in user's uid, passes it and the user's nick to the push
 * view, then calls startAction and shows a connecting label. The listener callbacks update that
 * label or close the screen, and onDestroy clears the push view.
 */
package com.soltarix.mktv.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.view.livestream.StreamViewPush;

import java.util.HashMap;

/**
 * The screen before starting one's own live stream: the preview in StreamViewPush, which
 * publishes the anchor's stream (named after the uid) through PunishManager, and a punish item
 * toggled on the preview.
 */
public class LivePrepareActivity extends BaseCompatActivity implements StreamViewPush.PushListener {
    /** Punish item type of the knife (punish_ic_knife). */
    static final int ITEM_KNIFE = 1;
    private StreamViewPush pushView;
    private TextView stateView;

    public static Intent createIntent(Context context) {
        return new Intent(context, LivePrepareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_prepare_activity);
        pushView = findViewById(R.id.live_push_view);
        stateView = findViewById(R.id.live_prepare_state);
        // Passes this activity, which implements StreamViewPush.PushListener, to the push view.
        // This happens in onCreate, before the start button can be pressed.
        pushView.setIStreamViewPunish(this);
        findViewById(R.id.live_prepare_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is built from the uid, e.g. uid 42 gives "live_42".
                String streamId = "live_" + UserSession.loadUserInfo().getUid();
                pushView.setRoomId(streamId);
                // The room id and the stream id get the same value.
                pushView.setmStreamID(streamId);
                pushView.setPunishTitle(UserSession.loadUserInfo().getNick());
                pushView.startAction();
                stateView.setText("连接中");
            }
        });
        findViewById(R.id.live_prepare_knife).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is the opposite of isPunishing, so each press flips the
                // item's state.
                pushView.showItem(ITEM_KNIFE, !pushView.isPunishing(), true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The push view is cleared before the activity's own teardown runs.
        pushView.clearView();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(int errorCode) {
        // Code 0 shows the live state. Any other code is shown in brackets, e.g. 3 gives
        // "开播失败(3)".
        stateView.setText(errorCode == 0 ? "直播中" : "开播失败(" + errorCode + ")");
    }

    @Override
    public void onDisconnect(int errorCode, String roomId) {
        stateView.setText("连接断开");
    }

    @Override
    public void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs) {
    }

    @Override
    public void onKickOut(int errorCode, String roomId) {
        // Finishing the activity leads to onDestroy, which clears the push view.
        finish();
    }

    @Override
    public void onReconnect(int errorCode, String roomId) {
    }

    @Override
    public void onPublishInfoUpdated(String streamId, HashMap<String, Object> info) {
    }
}
