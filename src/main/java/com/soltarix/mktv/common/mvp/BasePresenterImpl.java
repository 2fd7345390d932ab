package com.soltarix.mktv.common.mvp;

import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.common.mvp.base.BaseView;

/**
 * Base of the presenters that report to one view and may be backed by a model.
 */
public abstract class BasePresenterImpl {
    protected BaseView view;

    public BasePresenterImpl(BaseView view) {
        this.view = view;
    }

    protected abstract BaseModel getModel();
}
