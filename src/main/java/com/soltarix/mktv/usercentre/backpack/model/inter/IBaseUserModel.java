package com.soltarix.mktv.usercentre.backpack.model.inter;

public interface IBaseUserModel {
    /** Loads page (from 0) of the tickets in status. */
    void request(int status, int page);

    void setLimit(int limit);
}
