package com.soltarix.mktv.common.mvp;

/**
 * Base of the models that report to a view; the view is kept in mPresenter.
 */
public class BasePresenter<T> {
    protected T mPresenter;

    public BasePresenter(T view) {
        mPresenter = view;
    }
}
