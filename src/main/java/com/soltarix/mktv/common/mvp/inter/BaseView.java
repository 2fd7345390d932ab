package com.soltarix.mktv.common.mvp.inter;

/** A view that a presenter reports to. */
public interface BaseView {
}
