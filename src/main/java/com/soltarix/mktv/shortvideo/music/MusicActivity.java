/*
 * Music picker. onCreate wires the cut view and asks MusicPresenter for the categories.
 * onCategories builds one list page per category plus the device tab. Because this activity is the
 * adapters' Context, MusicListAdapter's taps arrive at onMusicClick, which remembers the track and
 * loads it into MusicCutView at progress 0. The cut view's confirm then returns the remembered
 * track and the chosen point with RESULT_OK.
 */
package com.soltarix.mktv.shortvideo.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.soltarix.mktv.shortvideo.music.adapter.MusicListAdapter;
import com.soltarix.mktv.shortvideo.music.adapter.MusicPagerAdapter;
import com.soltarix.mktv.shortvideo.music.contract.MusicContract;
import com.soltarix.mktv.shortvideo.music.contract.MusicPresenter;
import com.soltarix.mktv.shortvideo.music.list.MusicListFragment;
import com.soltarix.mktv.shortvideo.music.view.MusicCutView;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择音乐: one MusicListFragment page per category (the server's, then the music on the device);
 * a tapped track opens MusicCutView, whose confirm returns music_url and music_select_point.
 */
public class MusicActivity extends BaseCompatActivity implements MusicContract.MusicListView,
        MusicListAdapter.OnMusicClickListener, MusicCutView.MusicCutListener {
    private ViewPager viewPager;
    private MusicCutView musicCutView;
    /**
     * Null until a track is tapped; onConfirm reads it, so a confirm must follow a tap.
     */
    private MusicBean picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        getTopBar().setMode(TopBarView.MODE_TITLE);
        getTopBar().setTitle("选择音乐");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        musicCutView = (MusicCutView) findViewById(R.id.music_cut_view);
        musicCutView.setMusicCutListener(this);
        // The presenter is not kept; its results arrive through onCategories or onError.
        new MusicPresenter(this).loadCategories();
    }

    @Override
    public void onCategories(List<MusicCategory> categories) {
        // The list is copied so that appending the device tab leaves the caller's list unchanged.
        List<MusicCategory> all = new ArrayList<>(categories);
        // Id -1 marks the device's music, and its count is given as 0 here.
        all.add(new MusicCategory(-1, "本地", 0));
        List<MusicListFragment> fragments = new ArrayList<>();
        for (MusicCategory category : all) {
            Bundle args = new Bundle();
            // Each page receives its category under "music_category". The same list all goes to
            // the pager adapter, so tab i and page i match.
            args.putSerializable("music_category", category);
            MusicListFragment fragment = new MusicListFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // A new adapter replaces the old one each time the categories arrive.
        viewPager.setAdapter(new MusicPagerAdapter(fragments, all, getSupportFragmentManager()));
    }

    @Override
    public void onMusicList(List<MusicBean> musicBeans) {
    }

    @Override
    public void onError(int code, String message) {
        // Errors only show a toast, so if loading the categories fails, the pager stays without an
        // adapter.
        ToastUtil.showToast(message);
    }

    @Override
    public void onMusicClick(MusicBean music) {
        picked = music;
        // Progress 0 starts the cut view at the beginning of the track; the duration is in
        // seconds.
        musicCutView.setMusicProgress(new MusicProgressBean(music.getMusicUrl(), music.getCategoryId(), music.getDuration(), 0));
    }

    @Override
    public void onSeek(int point) {
    }

    @Override
    public void onConfirm(int point) {
        Intent data = new Intent();
        data.putExtra("music_url", picked.getMusicUrl());
        data.putExtra("music_name", picked.getMusicName());
        // Passed through exactly as MusicCutView reports it.
        data.putExtra("music_select_point", point);
        setResult(RESULT_OK, data);
        finish();
    }
}
