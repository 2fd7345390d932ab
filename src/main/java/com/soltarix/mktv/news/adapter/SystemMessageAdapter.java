/*
 * Plugs the news detail item layout into the shared list adapter base for system message lists;
 * supplying that layout id is its only behaviour.
 */
package com.soltarix.mktv.news.adapter;

import android.content.Context;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.live.im.model.SystemMessage;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseListAdapter<ArrayList<SystemMessage> > {
    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_detail_item_layout;
    }
}
