/*
 * Builds a scrolling list with one recording row per option of an interactive drama. onCreate
 * fills a shared DramaDetailBean with the topic and asks ExamplePresenter for the video's options.
 * onOptionsLoaded stores the options on that bean and adds a row for each. Load errors only show a
 * toast.
 */
package com.soltarix.mktv.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.usercentre.view.PlainScreenView;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.contract.DramaOptionContract;
import com.soltarix.mktv.shortvideo.drama.ExamplePresenter;
import com.soltarix.mktv.view.UgcRecordSecordLayerView;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

/**
 * Making an interactive (A/B) drama on a video: loads the video's options (DRAMA_OPTIONS) and
 * shows one UgcRecordSecordLayerView row per option, each recording its own video.
 */
public class UgcDramaMakeActivity extends BaseCompatActivity implements DramaOptionContract.DramaOptionListener {
    public static final int FROM_PLAYBACK = 1;
    private LinearLayout rows;
    /**
     * One bean shared by every row, so each row sees the same topic and the full option list.
     */
    private final DramaDetailBean drama = new DramaDetailBean();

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
        // No videoId or anchorId is put, so onCreate loads options with a null videoId and
        // anchorId 0.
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
        ScrollView scroll = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        setContentView(scroll);
        setTitle("制作互动剧");
        // The int topic id is stored as text: 7 becomes "7", and a missing id becomes "0".
        drama.setTopicID(String.valueOf(getIntent().getIntExtra("topicId", 0)));
        drama.setTopicTitle(getIntent().getStringExtra("topicTitle"));
        new ExamplePresenter<DramaOptionContract.DramaOptionListener>(this)
                .loadDramaOptions(this, getIntent().getStringExtra("videoId"), getIntent().getIntExtra("anchorId", 0));
    }

    @Override
    public void onOptionsLoaded(List<DramaOption> options) {
        // The list is set before the rows are built so each row's bean already holds every option.
        drama.setOption(options);
        // A second call appends more rows rather than replacing the existing ones.
        for (DramaOption option : options) {
            UgcRecordSecordLayerView row = new UgcRecordSecordLayerView(this);
            row.setDramaData(drama, option);
            row.refreshView();
            rows.addView(row);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Only shows the message: no rows are added and the screen stays open.
        ToastUtil.showToast(message);
    }

    @Override
    public void onOptionSelected(String result) {
    }
}
