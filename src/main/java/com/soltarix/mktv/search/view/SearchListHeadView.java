/*
 * Shows up to three users that match a search, plus a "more users" row that opens
 * SearchUserActivity for the current keyword. init inflates the layout, creates the backing list
 * and wires a vertical RecyclerView to SearchUserAdapter. Both category rows start hidden. setData
 * stores the keyword for the adapter and for the more-users click, then picks which rows to show
 * from the number of users. setVideoCategoryVisible toggles the video category row on its own.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.search.SearchUserActivity;
import com.soltarix.mktv.search.adapter.SearchUserAdapter;
import com.soltarix.mktv.search.model.SearchUserBean;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;

import java.util.ArrayList;
import java.util.List;

public class SearchListHeadView extends LinearLayout {
    private RecyclerView recyclerView;
    private List<SearchUserBean> users;
    private SearchUserAdapter userAdapter;
    private LayoutBuilders recyclerHelper;
    private RelativeLayout moreUserLayout, categoryView,videoCategoryView;
    /**
     * Set by setData and read when the more-users row is clicked, so the new screen opens with the
     * latest keyword.
     */
    private String keyword;

    public SearchListHeadView(Context context) {
        super(context);
        init();
    }

    public SearchListHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchListHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_head_view, this);
        // Must exist before bindViews, because setupList builds the adapter over this list.
        users = new ArrayList<>();
        bindViews();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);
        moreUserLayout = (RelativeLayout) ViewUtils.findView(this, R.id.search_more_user);
        categoryView = (RelativeLayout) ViewUtils.findView(this, R.id.category_view);
        videoCategoryView = (RelativeLayout) ViewUtils.findView(this, R.id.video_category);
        // categoryView is shown again only by setData, when the search returns one or two users.
        categoryView.setVisibility(GONE);
        videoCategoryView.setVisibility(GONE);
        setupList();

        moreUserLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the row's own context to start the activity, with the keyword stored by the
                // last setData call.
                moreUserLayout.getContext().startActivity(SearchUserActivity.newIntent(moreUserLayout.getContext(), keyword));
            }
        });
    }

    public void setVideoCategoryVisible(boolean visible){
        if (visible){
            videoCategoryView.setVisibility(VISIBLE);
        }else {
            videoCategoryView.setVisibility(GONE);
        }
    }

    private void setupList() {
        userAdapter = new SearchUserAdapter(users, R.layout.search_user_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(getContext());
        // Auto-measure lets the vertical list size itself to its rows.
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // setupList runs only from init, so the field is null here and the builder runs once.
        if (recyclerHelper==null){
            recyclerHelper = new LayoutBuilders.Builder()
                    .setLayoutType(LayoutBuilders.LayoutType.LinearLayout)
                    .defaults()
                    .setRecyclerView(recyclerView)
                    .setLayoutManager(linearLayoutManager)
                    .setAdapter(userAdapter);
        }
    }

    public void setData(List<SearchUserBean> users, String keyword) {
        this.keyword = keyword;
        // The adapter gets the keyword before its data, so the rows it binds next use this
        // keyword.
        userAdapter.setKeyword(keyword);

        // Holds a trimmed copy used only when there are three or more users.
        List<SearchUserBean> datas = new ArrayList<>();
        if (users != null && users.size() > 0){
            // Example: with 5 users, the first 3 are copied and the more-users row is shown. With
            // 2 users, categoryView shows, the more row hides and both users are shown. With null
            // or 0 users, both rows hide.
            if (users.size() >= 3) {
                // subList is a view of the caller's list, so it is copied into a new list before
                // being handed to the adapter.
                datas.addAll(users.subList(0, 3));
                moreUserLayout.setVisibility(VISIBLE);
                userAdapter.setData(datas);
                // Returning here keeps the full list from replacing the trimmed one. categoryView
                // is left as it was.
                return;
            } else {
                categoryView.setVisibility(VISIBLE);
                moreUserLayout.setVisibility(GONE);
            }
        }else {
            moreUserLayout.setVisibility(GONE);
            categoryView.setVisibility(GONE);
        }

        // Reached only for fewer than three users or none. Here the caller's list, which may be
        // null, goes to the adapter unchanged.
        userAdapter.setData(users);
    }
}
