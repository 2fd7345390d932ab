/*
 * Opens the viewer card for the anchor with an empty blocked list, so no gagged line appears, and
 * with the follow button always shown.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.ArrayList;

/**
 * The anchor's card in the live room.
 */
public class AnchorDialog extends ViewerInfoDialog {

    public AnchorDialog(Context context, int anchorId, FeedModel feed) {
        super(context, anchorId, feed, new ArrayList<Integer>(), true);
    }
}
