package com.soltarix.mktv.question.liveplay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Live quiz room: shows its title and the room it was opened for (stream id and chat room id).
 */
public class LiveQuestionPlayerActivity extends BaseCompatActivity {

    public static void start(Context context, String streamId, String chatRoomId) {
        Intent intent = new Intent(context, LiveQuestionPlayerActivity.class);
        intent.putExtra("STREAM_ID", streamId);
        intent.putExtra("CHAT_ROOM_ID", chatRoomId);
        // Notification and web callers may pass a non-activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "答题直播", getIntent().getExtras()));
    }
}
