/*
 * Binds each HotKeyBean's content string into the hot_key TextView of its row, as a plain list of
 * hot search keywords.
 */
package com.soltarix.mktv.search.adapter;

import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

/**
 * 热搜适配器
 */

public class HotKeyAdapter extends BaseRecyclerAdapter<HotKeyBean> {

    public HotKeyAdapter(List<HotKeyBean> datas, int layoutId) {
        super(datas, layoutId);
    }


    @Override
    public void convert(RecyclerViewHolder holder, HotKeyBean item) {
        TextView keyWord = (TextView) holder.getView(R.id.hot_key);
        keyWord.setText(item.getContent());
    }
}
