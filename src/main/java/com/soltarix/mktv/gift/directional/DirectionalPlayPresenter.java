package com.soltarix.mktv.gift.directional;

import com.soltarix.mktv.gift.model.DirectionalPlayBean;

import java.util.ArrayList;

/**
 * Directional play (gifts sent to a chosen receiver). The room's state arrives with messages
 * 245/246; on entry it starts off.
 */
public class DirectionalPlayPresenter {
    private final DirectionalPlayCallbacks.Listener listener;

    public DirectionalPlayPresenter(DirectionalPlayCallbacks.Listener listener) {
        this.listener = listener;
    }

    public void loadDirectionalPlay(int anchorId, String streamId) {
        listener.onDirectionalPlayStatus(20201);
        listener.onDirectionalPlayHide(new ArrayList<DirectionalPlayBean>());
    }
}
