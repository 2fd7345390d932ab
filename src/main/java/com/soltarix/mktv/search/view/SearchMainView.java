/*
 * The search landing panel. It shows saved search history and server hot keywords and reports a
 * tapped keyword to its listener. Construction inflates the layout, creates a SearchPresenter on
 * itself and wires both SearchHotKeyView panels. It then reads history from AppPrefs and asks the
 * presenter for hot keywords. History is read at once and wrapped in HotKeyBean objects so both
 * panels take the same data type. Hot keywords arrive later through showHotKeys. Of the SearchView
 * methods, only showHotKeys and showError act here.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.search.model.SearchUserBean;
import com.soltarix.mktv.search.presenter.SearchContract;
import com.soltarix.mktv.search.presenter.SearchPresenter;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchMainView extends LinearLayout implements SearchContract.SearchView {
    /**
     * Two instances of the same widget class, one used in history mode (10) and one in hot mode
     * (11).
     */
    private SearchHotKeyView historyView,hotView;
    private View driverView;
    /**
     * The raw history strings, in chip order, so a chip position indexes straight into this list.
     */
    private List<String> historyKeywords;
    /**
     * Null until showHotKeys first runs.
     */
    private List<HotKeyBean> hotKeywords;

    public void setOnClickKeyItemListener(OnKeywordClickListener onClickKeyItemListener) {
        this.onClickKeyItemListener = onClickKeyItemListener;
    }

    private OnKeywordClickListener onClickKeyItemListener;

    private SearchPresenter presenter;

    public SearchMainView(Context context) {
        super(context);
        init();
    }

    public SearchMainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.search_main_view,this);
        // The presenter must exist before loadHistory, which calls presenter.loadHotKeys.
        presenter=new SearchPresenter(this);
        bindViews();
        loadHistory();
    }

    private void bindViews(){
        historyView= (SearchHotKeyView) ViewUtils.findView(this,R.id.search_history_view);
        hotView= (SearchHotKeyView) ViewUtils.findView(this,R.id.search_hot_view);
        driverView= ViewUtils.findView(this,R.id.driver_view);
        historyView.setOnItemClickListener(new SearchHotKeyView.OnHotKeyClickListener() {
            @Override
            public void onClick(int position) {
                if (null!=onClickKeyItemListener){
                    // The position matches historyKeywords because loadHistory builds the chips
                    // from those strings in the same order.
                    onClickKeyItemListener.onKeywordClick(historyKeywords.get(position));
                }
            }
        });
        historyView.setOnCleanHistoryListener(new SearchHotKeyView.OnCleanHistoryListener() {
            @Override
            public void onCleanHistory() {
                // Clears the stored history and hides the panel. historyKeywords keeps its old
                // strings.
                AppPrefs.clearSearchHistory();
                historyView.setVisibility(GONE);
            }
        });

        hotView.setOnItemClickListener(new SearchHotKeyView.OnHotKeyClickListener() {
            @Override
            public void onClick(int position) {
                if (null!=onClickKeyItemListener){
                    // A hot chip reports only the content of its HotKeyBean.
                    onClickKeyItemListener.onKeywordClick(hotKeywords.get(position).getContent());
                }
            }
        });

    }

    private  void loadHistory(){
        List<String> strings=AppPrefs.getSearchHistory();
        historyKeywords=strings;

        List<HotKeyBean> keyBeans=new ArrayList<>();
        // Each history string becomes a bean with empty id and order id. Only the content is read
        // back here.
        for (int i=0;i<strings.size();i++){
            HotKeyBean keyBean=new HotKeyBean();
            keyBean.setContent(strings.get(i));
            keyBean.setOrder_id("");
            keyBean.setId("");
            keyBeans.add(keyBean);
        }

        // Type 10 puts the panel in history mode with the clear button. An empty history keeps it
        // hidden.
        historyView.setData(keyBeans, 10);
        // Fired after history is shown, so history appears at once while hot keywords load over
        // the network.
        presenter.loadHotKeys();
    }

    @Override
    public void showSearchVideos(List<FeedModel> models) {

    }

    @Override
    public void showSearchUsers(List<SearchUserBean> userBeans) {

    }

    @Override
    public void showHotKeys(List<HotKeyBean> keyBeans) {
        hotKeywords=keyBeans;
        // The divider is only ever turned on here. An empty reply leaves it as it was.
        if (keyBeans.size()>0){
            driverView.setVisibility(VISIBLE);
        }

        // Type 11 hides the clear button. An empty list hides the hot panel.
        hotView.setData(keyBeans,11);
    }

    @Override
    public void getSearchUserFail() {

    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // Shows only the message as a toast. The error code is not displayed.
        ToastUtil.show(errorMsg);
    }

    public interface OnKeywordClickListener{
        void onKeywordClick(String keyword);
    }
}
