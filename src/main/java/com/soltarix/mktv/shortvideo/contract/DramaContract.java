/*
 * Groups the callback interfaces used by the drama screens. They are an empty BaseCallback marker,
 * a listener for errors, failures, saved drama IDs and picked options, and two BaseView types.
 */
package com.soltarix.mktv.shortvideo.contract;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;

import java.util.List;

public interface DramaContract {
    interface DramaBaseView extends BaseCallback {
    }

    interface DramaErrorListener {
        void onError(int code, String message);

        void onFailure(String errorMessage, int code);

        void onDramaSaved(String dramaID);

        void onOptionSelected(String option);
    }

    interface DramaListListener extends BaseView {
        void onListLoaded(List<DramaItemBean> lists);

        void onError(int code, String message);
    }


    interface DramaDetailListener extends BaseView {
        /**
         * Gets the drama detail together with a flag for whether recording is allowed. The drama's
         * shots arrive separately through onShotsLoaded.
         */
        void onDetailLoaded(DramaDetailBean beans, boolean canRecord);

        void onShotsLoaded(List<DramaShotModel> shots);

        void onError(int code, String message);
    }

}
