package com.soltarix.mktv.common;

/**
 * Base of the presenters: holds the view it drives. The view is kept under both names the
 * presenters use, view and mView; both are cleared when the view goes away.
 */
public class BasePresenter<V> {
    public V view;
    protected V mView;

    public BasePresenter() {
    }

    public BasePresenter(V view) {
        this.view = view;
        this.mView = view;
    }

    /**
     * Drops the view, so that results arriving later are not shown on a closed screen.
     */
    public void detach() {
        this.view = null;
        this.mView = null;
    }
}
