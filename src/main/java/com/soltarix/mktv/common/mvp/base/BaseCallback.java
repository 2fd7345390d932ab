package com.soltarix.mktv.common.mvp.base;

/**
 * Marks the callbacks a presenter answers its requests with.
 */
public interface BaseCallback {
}
