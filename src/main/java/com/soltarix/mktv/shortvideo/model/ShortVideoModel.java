package com.soltarix.mktv.shortvideo.model;

import com.soltarix.mktv.shortvideo.drama.DramaContract;

/**
 * The drama list's model: DramaListPresenter sends its requests itself, so this only keeps it.
 */
public class ShortVideoModel implements DramaContract.DramaModelContract {
    private final DramaContract.DramaPresenterContract presenter;

    public ShortVideoModel(DramaContract.DramaPresenterContract presenter) {
        this.presenter = presenter;
    }
}
