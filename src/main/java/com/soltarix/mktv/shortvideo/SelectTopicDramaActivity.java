package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 选择副本: shows its title and the extras it was started with.
 */
public class SelectTopicDramaActivity extends BaseCompatActivity {

    public static void start(Context context, String topicId, int topicType) {
        Intent intent = new Intent(context, SelectTopicDramaActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicType", topicType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "选择副本", getIntent().getExtras()));
    }
}
