/*
 * Listener for directional play. Show and hide carry the receiver list, and status and error codes
 * arrive separately. DirectionalPlayPresenter reports a status and an empty hide list on load.
 */
package com.soltarix.mktv.gift.directional;

import com.soltarix.mktv.gift.model.DirectionalPlayBean;

import java.util.List;

public interface DirectionalPlayCallbacks {

    interface Listener {
        void onDirectionalPlayShow(List<DirectionalPlayBean> list);

        void onDirectionalPlayHide(List<DirectionalPlayBean> list);

        void onDirectionalPlayStatus(int statusCode);

        void onDirectionalPlayError(int errorCode, String errorMessage);
    }
}
