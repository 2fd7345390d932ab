package com.soltarix.mktv.live.view;

import android.content.Context;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * The user card of a recorded stream's chat.
 */
public class UserProfileDialog extends ViewerInfoDialog {

    public UserProfileDialog(Context context, int uid, FeedModel feed, List blockedIds, boolean showFollow) {
        super(context, uid, feed, blockedIds, showFollow);
    }
}
