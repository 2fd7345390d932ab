/*
 * Groups the view, presenter and model interfaces for the drama screen. Only the view adds
 * methods: one shows a loaded drama and one shows an error message.
 */
package com.soltarix.mktv.shortvideo.drama;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.common.mvp.base.BaseView;

public class DramaContract {
    public interface DramaView extends BaseView {
        void showDrama(String id, int offset, String topicTitle, String dramaTitle);
        void showError(String message);
    }

    public interface  DramaPresenterContract extends BaseCallback {

    }

    public interface DramaModelContract extends BaseModel {

    }
}
