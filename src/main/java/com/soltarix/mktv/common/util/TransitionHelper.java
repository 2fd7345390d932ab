package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Holds the base screen type that the app's activities derive from.
 */
public class TransitionHelper {

    /**
     * AppCompat base of every screen. Subclasses read currentActivity once they have set it.
     */
    public static class BaseActivity extends AppCompatActivity {
        protected Activity currentActivity;

        /** Null until the activity is attached (field initializers run before that). */
        public Context getContext() {
            return getBaseContext() == null ? null : this;
        }
    }

    /**
     * Support-library base of the app's pull-to-refresh pages.
     */
    public static class BaseFragment extends Fragment {
    }
}
