package com.soltarix.mktv.usercentre.backpack.presenter;

import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.view.BackpackView;

/** Presenter of the backpack screen; each tab loads its own tickets. */
public class BackpackPresenter implements IBackpackPresenter {
    private final BackpackView view;

    public BackpackPresenter(BackpackView view) {
        this.view = view;
    }
}
