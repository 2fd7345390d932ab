package com.soltarix.mktv.common.mvp.base;

/**
 * What a presenter offers its screen.
 */
public interface BaseCallback {
}
