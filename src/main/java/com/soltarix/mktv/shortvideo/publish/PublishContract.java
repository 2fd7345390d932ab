/*
 * Defines the publish flow's contract: a data-source marker extending BaseCallback, and view
 * callbacks for a failed or successful publish and for a loaded upload signature.
 */
package com.soltarix.mktv.shortvideo.publish;

import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseView;

public interface PublishContract {

    interface PublishDataSource extends BaseCallback {}

    interface PublishView extends BaseView {
        void onPublishError(int code, String msg);
        void onPublishSuccess(PublishShortVideoBean bean);
        void onSignatureLoaded(QcloudSignature qcloudSignature);
    }

}
