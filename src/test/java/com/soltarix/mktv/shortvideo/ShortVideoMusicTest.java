/*
 * Robolectric tests of two short-video creation flows that both begin at the home screen's create
 * menu. In the first, a track is picked in MusicActivity and its start point is dragged to the
 * middle. The result is handed back to the recorder, and the test checks that the recorder's one
 * background MediaPlayer starts at that offset when recording starts and stops when it ends. In
 * the second, a drama is picked from SelectDramaActivity and the drama recorder is expected to
 * show the drama's title text. fromCreateMenu produces the intent each flow starts from, and row
 * forces a list layout so that rows can be tapped.
 */
package com.soltarix.mktv.shortvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.download.MusicCache;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.music.MusicActivity;
import com.soltarix.mktv.shortvideo.music.list.MusicListFragment;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoMusicTest {
    /**
     * Runs once for the class, before any test builds an activity against the harness.
     */
    @BeforeClass
    public static void startServer() {
        AppHarness.start();
    }

    /** The screen that the home screen's create menu opens with the given button. */
    private static Intent fromCreateMenu(int button) {
        AppHarness.logIn();
        // Both permissions are granted to the application before any screen is built, so the
        // recording screens reached from the menu already hold them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The start tab shows the create menu as a dialog; the latest dialog is that menu, and the
        // tapped button's started activity is consumed and returned.
        home.findViewById(R.id.relativelayout_start_tab).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A RecyclerView creates view holders only after measure and layout. A fixed 480x4000 area
     * gives the requested position room to be laid out; a position outside that area has no
     * holder, and itemView would then be read from null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aTrackPickedFromTheRecorderPlaysFromItsStartPointWhileRecording() {
        // The 29s button opens ShortVideoRecordActivity; the drama test below uses the interactive
        // 29s button instead.
        ShortVideoRecordActivity record = Robolectric.buildActivity(ShortVideoRecordActivity.class, fromCreateMenu(R.id.btn_open_29s)).setup().get();

        record.findViewById(R.id.btn_music).performClick();
        // The same intent object is passed back later in receiveResult, so the recorder sees the
        // result for the request it made.
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, pick).setup().get();
        ViewPager pager = music.findViewById(R.id.view_pager);
        // The pager's adapter and fragments appear after setup, so the test waits for both before
        // taking the first fragment as the music list.
        AppHarness.waitFor(() -> pager.getAdapter() != null && music.getSupportFragmentManager().getFragments().size() > 0);
        RecyclerView list = ((MusicListFragment) music.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.recycler_view);
        AppHarness.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0);
        // Tapping the first track selects it; the end label then shows its length, 31 seconds.
        row(list, 0).performClick();
        assertEquals("00:31", ((TextView) music.findViewById(R.id.end_time)).getText().toString());
        // The track plays once its download is in the cache; a drag before that may start a second
        // download, whose late completion would hand the recorder the track twice.
        AppHarness.waitFor(() -> {
            Intent started = shadowOf(music).getNextStartedService();
            return started != null && PlayMusicService.class.getName().equals(started.getComponent().getClassName());
        });

        // The user drags the start point to half of the 31 s track.
        SeekBar bar = music.findViewById(R.id.seekBar);
        bar.setProgress(50);
        // setProgress reports its change with fromUser false, so the listener is called directly
        // with fromUser true, as a drag would report it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        TextView start = music.findViewById(R.id.start_time);
        AppHarness.waitFor(() -> "00:15".equals(start.getText().toString()));
        music.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());

        String url = shadowOf(music).getResultIntent().getStringExtra("music_url");
        DataSource track = DataSource.toDataSource(MusicCache.getInstance().getCachePath(url));
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it: 31000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(track, new ShadowMediaPlayer.MediaInfo(31000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is collected, so the size check below proves the
        // recorder made exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, shadowOf(music).getResultIntent());
        AppHarness.waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).isPrepared());
        MediaPlayer bgm = players.get(0);
        assertEquals(track, shadowOf(bgm).getDataSource());
        // The prepared track waits for recording to start instead of playing at once.
        assertFalse(bgm.isPlaying());

        record.findViewById(R.id.btn_record).performClick();
        AppHarness.advance(0);
        assertTrue(bgm.isPlaying());
        // Half of the 31000 ms duration is 15500 ms; the start label read 00:15, without the half
        // second.
        assertEquals(15500, bgm.getCurrentPosition());
        // After 3 s of recording, a second tap stops it; the publish layout then appears and the
        // music must have stopped.
        AppHarness.advance(3000);
        record.findViewById(R.id.btn_record).performClick();
        AppHarness.waitFor(() -> record.findViewById(R.id.layout_publish).getVisibility() == View.VISIBLE);
        assertFalse(bgm.isPlaying());
    }

    @Test
    public void aDramaRecorderOpenedWithTheDramaIdAloneShowsTheDramasTitle() {
        SelectDramaActivity dramas = Robolectric.buildActivity(SelectDramaActivity.class, fromCreateMenu(R.id.btn_open_interact_29s)).setup().get();
        RecyclerView list = dramas.findViewById(R.id.recycle_view);
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        // The record button sits inside the first drama's row, so the row is laid out before its
        // child is tapped.
        row(list, 0).findViewById(R.id.tv_start_record).performClick();
        Intent intent = shadowOf(dramas).getNextStartedActivityForResult().intent;
        DramaVideoRecordActivity record = Robolectric.buildActivity(DramaVideoRecordActivity.class, intent).setup().get();
        ArrayList<View> title = new ArrayList<>();
        AppHarness.waitFor(() -> {
            // findViewsWithText adds each view under the decor view whose text contains the title,
            // so the wait ends once any such view exists.
            record.getWindow().getDecorView().findViewsWithText(title, "约会", View.FIND_VIEWS_WITH_TEXT);
            return !title.isEmpty();
        });
    }
}
