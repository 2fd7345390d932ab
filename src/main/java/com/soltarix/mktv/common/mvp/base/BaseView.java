package com.soltarix.mktv.common.mvp.base;

/**
 * A screen a presenter reports to.
 */
public interface BaseView {
}
