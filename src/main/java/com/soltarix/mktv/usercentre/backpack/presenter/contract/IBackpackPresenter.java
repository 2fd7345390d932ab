package com.soltarix.mktv.usercentre.backpack.presenter.contract;

/** Presenter of the backpack screen. */
public interface IBackpackPresenter {
}
