package com.soltarix.mktv.shortvideo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;

/**
 * Records a video for a drama and publishes it to the drama (PUBLISH_DRAMA_VIDEO): the short-video
 * recorder started with the drama as its dramaItem.
 */
public class DramaVideoRecordActivity extends ShortVideoRecordActivity implements DramaDetailContract.DramaDetailView {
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

    /**
     * newIntent carries the drama id alone: the title comes with the drama's detail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(dramaItem.getDramaTitle())) {
            new DramaDetailPresenter(this).loadDramaDetail(dramaItem.getDramaID());
        }
    }

    @Override
    public void showDrama(DramaDetailBean drama) {
        getTopBar().setTitle(drama.getDramaTitle());
    }
}
