package com.soltarix.mktv.common.mvp.base;

/**
 * The data source behind a presenter.
 */
public interface BaseModel {
}
