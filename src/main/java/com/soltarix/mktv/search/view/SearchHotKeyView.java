/*
 * A titled, flow-wrapped list of keyword chips that serves as either the search-history panel or
 * the hot-keyword panel. Every constructor inflates the layout, binds the child views and builds
 * the RecyclerView with a FlowLayoutManager, and the widget starts hidden. setData picks the title
 * and the clear-button visibility from a type code. It shows the widget only when the list is not
 * empty. Chip taps and clear taps go out through two listener interfaces, and chip taps carry only
 * the position, which the caller maps back to its own list.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.search.adapter.HotKeyAdapter;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyView extends LinearLayout {
    private TextView titleView;
    private ImageView cleanView;
    private RecyclerView recyclerView;
    private HotKeyAdapter adapter;
    /**
     * The adapter is built over this list once, and later data reaches it through adapter.setData.
     */
    private List<HotKeyBean> hotKeys=new ArrayList<>();

    public void setOnItemClickListener(OnHotKeyClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Should be set before any chip can be tapped, because the click handler calls it directly.
     */
    private OnHotKeyClickListener itemClickListener;

    public void setOnCleanHistoryListener(OnCleanHistoryListener listener) {
        this.cleanListener = listener;
    }

    /**
     * Should be set before the clear button is shown, because its click handler calls it directly.
     */
    private OnCleanHistoryListener cleanListener;


    public SearchHotKeyView(Context context) {
        super(context);
        initView();
    }

    public SearchHotKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHotKeyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView() {
        // Passing this as the root attaches the inflated children to this LinearLayout, so
        // bindViews can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.search_hotkey_view, this);
        bindViews();
    }

    private void bindViews() {
        titleView= (TextView) ViewUtils.findView(this,R.id.tv_title);
        cleanView= (ImageView) ViewUtils.findView(this,R.id.iv_clean);
        recyclerView= (RecyclerView) ViewUtils.findView(this,R.id.recycle_view);
        setupRecycler();
        // Hidden until setData gets a non-empty list.
        setVisibility(GONE);

        cleanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanListener.onCleanHistory();
            }
        });
    }

    private void setupRecycler(){
        adapter=new HotKeyAdapter(hotKeys,R.layout.hot_key_item);

        FlowLayoutManager flowLayoutManager=new FlowLayoutManager();
        // Auto-measure lets the list take the height of its wrapped rows.
        flowLayoutManager.setAutoMeasureEnabled(true);

        new LayoutBuilders.Builder()
                .defaults()
                .setRecyclerView(recyclerView)
                .setLayoutManager(flowLayoutManager)
                .setAdapter(adapter)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Passes only the adapter position, so the listener must index the same
                        // list it gave to setData.
                        itemClickListener.onClick(position);
                    }
                });
    }

    // type 10: search history, type 11: hot keywords
    public void setData(List<HotKeyBean> datas,int type){
        // Any type other than 10 or 11 leaves the title and clear button as they were set last.
        if (type==10){
            titleView.setText("搜索历史");
            cleanView.setVisibility(VISIBLE);
        }else if (type==11){
            titleView.setText("热门搜索");
            cleanView.setVisibility(GONE);
        }
        // The adapter is updated before visibility is chosen, so the widget never becomes visible
        // with stale chips.
        adapter.setData(datas);

        // datas must not be null. An empty list hides the whole widget, title included, rather
        // than showing an empty panel.
        if (datas.size()<=0){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
        }
    }

    public interface OnCleanHistoryListener{
        void onCleanHistory();
    }
    public interface OnHotKeyClickListener{
        void onClick(int position);
    }
}
