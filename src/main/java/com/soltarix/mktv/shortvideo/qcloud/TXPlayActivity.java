/*
 * Reads a recording's cover path, video path and length in seconds from the intent, plays a video
 * in a TXVideoPlayView, and releases the player in onDestroy. Two handlers that take a View open
 * comment screens: next shows a bottom PopupWindow inflated from the comment layout, and btn2
 * shows a CommentDialog.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.SoftInputUtil;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.home2.view.CommentDialog;

public class TXPlayActivity extends BaseCompatActivity{


    private String videoPath;
    private String coverPath;
    private int timeSecond;

    private TXVideoPlayView playView;
    private RelativeLayout rootLayout4;
    private CommentDialog commentPanel;
    private final SoftInputUtil.SoftInputListener visibilityListener = new SoftInputUtil.SoftInputListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txplay_test);


        coverPath = getIntent().getStringExtra("coverPath");
        videoPath = getIntent().getStringExtra("videoPath");
        // Length defaults to 29 seconds when the intent carries none.
        timeSecond = getIntent().getIntExtra("timeSecond", 29);
        Log.e("devtrace", "mCoverPath=" + coverPath + " mVideoPath=" + videoPath + " mTimeSecond" + timeSecond);

        playView = (TXVideoPlayView) findViewById(R.id.txvideoplay_view);
        playView.playSource("/storage/emulated/0/mktv/TXUGC/MKTV_20171214_143013274.mp4",true);

        rootLayout4 = (RelativeLayout) findViewById(R.id.rl_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playView.release();
    }



    public void next(View view) {
        clearTopActivity();
    }

    private void clearTopActivity() {
        final View dialog = LayoutInflater.from(this).inflate(R.layout.comment_dialog, null);
        // The popup is focusable so its views can take keyboard input, and ADJUST_PAN pans it when
        // the keyboard opens.
        PopupWindow commentWindow = new PopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        commentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // An empty background is set alongside outside-touchable so that taps outside the window
        // dismiss it; some platform versions ignore outside touches without a background.
        commentWindow.setBackgroundDrawable(new BitmapDrawable());
        commentWindow.setOutsideTouchable(true);
        // The MATCH_PARENT height from the constructor is replaced by a fixed 500 dp converted to
        // pixels.
        commentWindow.setHeight(AppUtil.dpToPx(getContext2(), 500));
        commentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        commentWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void btn2(View view) {
        removeHandlerCallbacks();
    }

    private void removeHandlerCallbacks(){
        // Builds the dialog on the window's decor view and shows comments with an empty argument.
        commentPanel = new CommentDialog(this,getWindow().getDecorView());
        commentPanel.showComments("");

    }

}
