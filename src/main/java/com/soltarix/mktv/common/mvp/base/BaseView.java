package com.soltarix.mktv.common.mvp.base;

/**
 * Marks the screens a presenter drives.
 */
public interface BaseView {
}
