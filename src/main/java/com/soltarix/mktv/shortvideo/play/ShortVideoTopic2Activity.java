package com.soltarix.mktv.shortvideo.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Topic page: shows the topic title, its intro and the extras it was started with.
 */
public class ShortVideoTopic2Activity extends BaseCompatActivity {

    public static Intent createIntent(Context context, int topicId, String topicTitle, String topicIntro, int topicType) {
        Intent intent = new Intent(context, ShortVideoTopic2Activity.class);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("TOPIC_TITLE", topicTitle);
        intent.putExtra("TOPIC_INTRO", topicIntro);
        intent.putExtra("TOPIC_TYPE", topicType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TOPIC_TITLE");
        setContentView(new PlainScreenView(this, TextUtils.isEmpty(title) ? "话题" : "#" + title, getIntent().getExtras()));
    }
}
