/*
 * Extends the backpack view with one callback that displays an exchange code.
 */
package com.soltarix.mktv.usercentre.backpack.view;

public interface ExchangeCodeView extends BackpackView2
{
    void showExchangeCode(String code);
}
