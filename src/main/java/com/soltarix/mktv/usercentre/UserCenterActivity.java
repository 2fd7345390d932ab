/*
 * Places UserCenterFragment, given the userId extra and the belongPage name, in a bare container.
 * It then listens on the EventBus and finishes when a message with code 61 arrives.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.home2.fragment.UserCenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页: hosts UserCenterFragment for the user in the extras (userId; from = where it was
 * opened). The page belongs to "activityPage"; its back action (event 61) closes the screen.
 */
public class UserCenterActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context, int userId, int from) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Builds exactly the intent that createIntent does.
     */
    public static Intent newIntent(Context context, int userId, int from) {
        return createIntent(context, userId, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment transaction can place the fragment in it.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        Bundle args = new Bundle();
        // A missing userId extra gives 0.
        args.putInt("userId", getIntent().getIntExtra("userId", 0));
        args.putString("belongPage", "activityPage");
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        // commitNow adds the fragment at once, before the activity registers for events.
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        // Registered here and unregistered in onDestroy, so the bus holds this activity only while
        // it exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(EventCodes.EventMessage<String> event) {
        // Messages with any other code are ignored.
        if (event.getCode() == 61) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
