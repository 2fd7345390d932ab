/*
 * A ticket list that can also show an exchange code and toasts.
 */
package com.soltarix.mktv.usercentre.backpack.presenter.inter;

public interface UnUsedView extends BackpackPresenter {
    void showExchangeCode(String code);

    void showToast(String msg);
}
