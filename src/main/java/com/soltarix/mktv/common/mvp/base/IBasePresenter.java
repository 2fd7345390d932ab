/*
 * Empty marker interface that declares no methods for presenters to implement.
 */
package com.soltarix.mktv.common.mvp.base;

public interface IBasePresenter {
}
