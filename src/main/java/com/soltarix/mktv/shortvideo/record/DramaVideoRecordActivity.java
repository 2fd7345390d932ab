package com.soltarix.mktv.shortvideo.record;

import android.content.Context;
import android.content.Intent;

import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;

/**
 * Records a video for a drama and publishes it to the drama (PUBLISH_DRAMA_VIDEO): the short-video
 * recorder started with the drama as its dramaItem.
 */
public class DramaVideoRecordActivity extends ShortVideoRecordActivity {
    public static Intent newIntent(Context context, String dramaId) {
        Intent intent = new Intent(context, DramaVideoRecordActivity.class);
        DramaItemBean dramaItem = new DramaItemBean();
        dramaItem.setDramaID(dramaId);
        intent.putExtra("dramaItem", dramaItem);
        return intent;
    }

    /**
     * Records the option at optionIndex of a drama being made (UgcRecordSecordLayerView rows).
     */
    public static void start(Context context, int optionIndex, DramaDetailBean drama) {
        Intent intent = new Intent(context, DramaVideoRecordActivity.class);
        intent.putExtra("dramaItem", new DramaItemBean(drama.getDramaID(), drama.getTopicID(), drama.getTopicTitle(), drama.getDramaTitle()));
        intent.putExtra("optionIndex", optionIndex);
        context.startActivity(intent);
    }
}
