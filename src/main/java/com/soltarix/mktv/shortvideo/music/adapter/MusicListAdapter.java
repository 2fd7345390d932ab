/*
 * Binds each MusicBean to a music_list_item row in convert. A tap is forwarded to the adapter's
 * Context only when that Context implements OnMusicClickListener, as MusicActivity does; otherwise
 * the tap does nothing.
 */
package com.soltarix.mktv.shortvideo.music.adapter;

import android.content.Context;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.edit.DurationFormatter;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Rows of tracks (name, singer, length). A tap hands the track to the screen when it listens
 * (OnMusicClickListener).
 */
public class MusicListAdapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {

    public interface OnMusicClickListener {
        void onMusicClick(MusicBean music);
    }

    private final Context context;
    private final boolean showProgress;

    public MusicListAdapter(Context context, List<MusicBean> data, boolean showProgress) {
        super(R.layout.music_list_item, data);
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MusicBean item) {
        // Null names or singers are passed to setText as they are.
        helper.setText(R.id.tv_music_name, item.getMusicName());
        helper.setText(R.id.tv_music_singer, item.getSinger());
        // Seconds are shown as mm:ss, e.g. 185 becomes "03:05".
        helper.setText(R.id.tv_music_duration, DurationFormatter.formatDuration(item.getDuration()));
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Context that does not implement the interface makes the tap a silent no-op.
                if (context instanceof OnMusicClickListener) {
                    ((OnMusicClickListener) context).onMusicClick(item);
                }
            }
        });
    }
}
