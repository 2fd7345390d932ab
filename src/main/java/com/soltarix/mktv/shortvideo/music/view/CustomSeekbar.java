package com.soltarix.mktv.shortvideo.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The start-point bar of MusicCutView; its value is a percentage (max 100).
 */
public class CustomSeekbar extends SeekBar {
    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }
}
