/*
 * Shows a drama's title, introduction and plot once DramaDetailPresenter returns them. The screen
 * is built first with the launch extras, and showDrama appends to it when the load completes.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.record.DramaDetailContract;
import com.soltarix.mktv.shortvideo.record.DramaDetailPresenter;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 剧本详情: loads the drama (DRAMA_DETAIL) and shows its title, introduction and plot.
 */
public class DramaDetailActivity extends BaseCompatActivity implements DramaDetailContract.DramaDetailView {
    private PlainScreenView screen;

    /**
     * videoResourcesCount is not read here. It reaches the screen only as one of the extras.
     */
    public static Intent newIntent(Context context, String dramaId, int videoResourcesCount) {
        Intent intent = new Intent(context, DramaDetailActivity.class);
        intent.putExtra("dramaId", dramaId);
        intent.putExtra("videoResourcesCount", videoResourcesCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the load starts because showDrama appends to it.
        screen = new PlainScreenView(this, "剧本详情", getIntent().getExtras());
        setContentView(screen);
        new DramaDetailPresenter(this).loadDramaDetail(getIntent().getStringExtra("dramaId"));
    }

    @Override
    public void showDrama(DramaDetailBean drama) {
        // Lines are added in order: title, introduction, then description.
        screen.addLine(drama.getDramaTitle());
        screen.addLine(drama.getIntrodution());
        screen.addLine(drama.getDescription());
    }
}
