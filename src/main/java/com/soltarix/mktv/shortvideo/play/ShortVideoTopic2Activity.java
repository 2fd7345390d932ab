/*
 * Topic page. The static factories store TOPIC_ID, TITLE, INTRO and TYPE as extras. onCreate shows
 * the header, then builds two TopicVideoFragment pages: index 0 for the newest videos and index 1
 * for the hottest. It opens on index 1. Only the hottest page is told to fetch the video count,
 * which it can report through the public setVideoCount.
 */
package com.soltarix.mktv.shortvideo.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.shortvideo.play.adapter.LatestHottestPagerAdapter;

import java.util.ArrayList;

/**
 * Topic page: the topic's title, intro and video count over two grids of its videos, newest and
 * hottest. It opens on the hottest, which reports the count.
 */
public class ShortVideoTopic2Activity extends BaseCompatActivity {
    private TextView countView;

    public static Intent newIntent(Context context, TopicBean topic) {
        // topic_type arrives as a string, so Integer.parseInt throws NumberFormatException when it
        // is null, empty or not a whole number.
        return createIntent(context, topic.getTopic_id(), topic.getTopic_title(), topic.getTopic_intro(), Integer.parseInt(topic.getTopic_type()));
    }

    public static Intent createIntent(Context context, int topicId, String topicTitle, int topicType) {
        // Without an intro, the intro TextView is left empty.
        return createIntent(context, topicId, topicTitle, null, topicType);
    }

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
        setContentView(R.layout.activity_short_video_topic2);
        // A null or empty title shows "话题"; otherwise the title gets a "#" prefix, e.g. "cats"
        // becomes "#cats".
        String title = getIntent().getStringExtra("TOPIC_TITLE");
        ((TextView) findViewById(R.id.topic_title)).setText(TextUtils.isEmpty(title) ? "话题" : "#" + title);
        ((TextView) findViewById(R.id.topic_intro)).setText(getIntent().getStringExtra("TOPIC_INTRO"));
        // setVideoCount writes here, so it must not be called before onCreate has assigned this
        // view.
        countView = (TextView) findViewById(R.id.topic_video_count);

        // A missing id becomes topic 0.
        int topicId = getIntent().getIntExtra("TOPIC_ID", 0);
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // The order fixes the page indexes: 0 is newest and 1 is hottest, which setCurrentItem(1)
        // selects.
        fragments.add(newPage(topicId, false));
        fragments.add(newPage(topicId, true));
        ViewPager pager = (ViewPager) findViewById(R.id.topic_view_pager);
        pager.setAdapter(new LatestHottestPagerAdapter(getSupportFragmentManager(), fragments));
        pager.setCurrentItem(1);
    }

    private static BaseFragment newPage(int topicId, boolean hottest) {
        Bundle args = new Bundle();
        args.putInt("TOPIC_ID", topicId);
        args.putBoolean("IS_HOTEST_PAGE", hottest);
        // The hottest page alone asks for the count, so only one page writes the count view.
        args.putBoolean("shouldGetVideoCount", hottest);
        TopicVideoFragment fragment = new TopicVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setVideoCount(int count) {
        // A count of 12 shows "12个视频".
        countView.setText(count + "个视频");
    }
}
