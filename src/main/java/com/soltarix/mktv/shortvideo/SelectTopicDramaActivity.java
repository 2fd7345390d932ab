/*
 * Shows the topics of a given type with their dramas, putting the given topic first. It reuses
 * SelectDramaActivity.showTopicDramas for this.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;

/**
 * 选择副本: the topics of topicType with their dramas (SelectTopicDramaFragment), topicId first.
 */
public class SelectTopicDramaActivity extends BaseCompatActivity {

    /**
     * Starts the activity directly, without a result. A missing topicType falls back to 1 when
     * read in onCreate.
     */
    public static void start(Context context, String topicId, int topicType) {
        Intent intent = new Intent(context, SelectTopicDramaActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicType", topicType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are renamed here: topicType becomes DRAMA_TYPE and topicId becomes topic_id in
        // the fragment arguments.
        SelectDramaActivity.showTopicDramas(this, "选择副本", getIntent().getIntExtra("topicType", 1),
                getIntent().getStringExtra("topicId"));
    }
}
