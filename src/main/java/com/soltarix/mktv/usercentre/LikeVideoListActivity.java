/*
 * Builds a vertical screen with a title bar above a container. It puts LikeVideoListFragment in
 * the container, passing the logged-in user's uid and the belongPage name as arguments.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home2.fragment.LikeVideoListFragment;
import com.soltarix.mktv.login.session.UserSession;

/**
 * 我的喜欢: a title bar over LikeVideoListFragment for the logged-in user (its page is
 * "likeVideoList", the name the player hands back when it wants the next page).
 */
public class LikeVideoListActivity extends BaseCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LikeVideoListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TopBarView topBar = new TopBarView(this);
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle("我的喜欢");
        screen.addView(topBar);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment transaction can target it; this one is derived
        // from android.R.id.content.
        container.setId(android.R.id.content + 1);
        // MATCH_PARENT height makes the container take the space left under the top bar.
        screen.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(screen);
        Bundle args = new Bundle();
        args.putInt("userId", UserSession.loadUserInfo().getUid());
        args.putString("belongPage", "likeVideoList");
        LikeVideoListFragment fragment = new LikeVideoListFragment();
        fragment.setArguments(args);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so it exists by the time onCreate returns.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }
}
