package com.soltarix.mktv.common.mvp;

import com.soltarix.mktv.common.mvp.base.BaseModel;

/**
 * Base of the MVP presenters: holds the view and the model the subclass creates.
 */
public class BasePresenter<V> {
    protected V view;
    /** The same view, under the name the models' subclasses use. */
    protected V mPresenter;
    protected BaseModel model;

    public BasePresenter(V view) {
        this.view = view;
        this.mPresenter = view;
        this.model = createModel();
    }

    protected BaseModel createModel() {
        return null;
    }
}
