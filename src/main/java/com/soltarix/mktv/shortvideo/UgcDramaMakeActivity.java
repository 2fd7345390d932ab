package com.soltarix.mktv.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Making an interactive (A/B) drama for a topic: shows its title and the extras it was started
 * with (the video, its author, the topic and where it was opened from).
 */
public class UgcDramaMakeActivity extends BaseCompatActivity {
    public static final int FROM_PLAYBACK = 1;

    public static void start(Context context, String videoId, int anchorId, int topicId, String topicTitle, int from) {
        Intent intent = new Intent(context, UgcDramaMakeActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicTitle", topicTitle);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * From a topic row: a new drama for the topic, started for a result with requestCode when the
     * context is an Activity.
     */
    public static void start(Context context, TopicBean topic, int requestCode) {
        Intent intent = new Intent(context, UgcDramaMakeActivity.class);
        intent.putExtra("topicId", topic.getTopic_id());
        intent.putExtra("topicTitle", topic.getTopic_title());
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "制作互动剧", getIntent().getExtras()));
    }
}
