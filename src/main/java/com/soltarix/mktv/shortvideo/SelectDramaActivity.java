/*
 * Shows the topics of drama type 1 by hosting SelectTopicDramaFragment. showTopicDramas also
 * serves SelectTopicDramaActivity with its own title, type and topic.
 */
package com.soltarix.mktv.shortvideo;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.shortvideo.record.SelectTopicDramaFragment;

/**
 * 选择剧本: the interactive-drama topics (DRAMA_TYPE 1) in SelectTopicDramaFragment.
 */
public class SelectDramaActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null topicId means no topic is put first.
        showTopicDramas(this, "选择剧本", 1, null);
    }

    /**
     * Hosts SelectTopicDramaFragment for topics of dramaType, highlighting topicId when it is
     * first.
     */
    static void showTopicDramas(BaseCompatActivity activity, String title, int dramaType, String topicId) {
        FrameLayout container = new FrameLayout(activity);
        // The fixed id lets findFragmentById find a fragment the FragmentManager restored after
        // recreation.
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        Bundle args = new Bundle();
        args.putInt("DRAMA_TYPE", dramaType);
        args.putString("topic_id", topicId);
        SelectTopicDramaFragment fragment = new SelectTopicDramaFragment();
        fragment.setArguments(args);
        // Skips adding when a fragment is already present, so a recreated activity does not stack
        // a second fragment. commitNow adds it synchronously before returning.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
        activity.setTitle(title);
    }
}
