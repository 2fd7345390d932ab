package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.model.MKUser;

/**
 * A recommended user of the follow tab and whether it is picked for "follow all".
 */
public class RecommendFollowItem {
    private MKUser mUser;
    private boolean select;

    public MKUser getmUser() {
        return mUser;
    }

    public void setmUser(MKUser mUser) {
        this.mUser = mUser;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
