/*
 * Groups the contract interfaces for the drama detail screen: a presenter callback and a model
 * with no members of their own, and a view that receives one loaded drama detail.
 */
package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;

public class DramaDetailContract {

    public interface DramaDetailPresenterContract extends BaseCallback {

    }

    public interface DramaDetailModel extends BaseModel {

    }

    public interface DramaDetailView extends BaseView {
        void showDrama(DramaDetailBean m);
    }
}
