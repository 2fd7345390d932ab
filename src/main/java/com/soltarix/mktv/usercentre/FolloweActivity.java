/*
 * Pages through one user's follower or followee list. Each load asks FOLLOWE_LIST for 20 rows,
 * starting at the number of rows already held, and appends them to the users list that the adapter
 * displays. The empty view shows when no rows have arrived. The first load runs from onCreate;
 * later loads run when PagingListView calls back for more.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.adapter.SimpleUserAdapter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.PagingListView;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Follower (type 1) or followee (type 2) list of a user, 20 rows a page (FOLLOWE_LIST).
 */
public class FolloweActivity extends BaseCompatActivity implements PagingListView.OnLoadListener {
    /**
     * Rows asked for per request, sent as the limit parameter.
     */
    private static final int PAGE = 20;
    /**
     * The adapter displays this same list, so a page load only appends to it and notifies.
     */
    private final List<SimpleUser> users = new ArrayList<>();
    private SimpleUserAdapter adapter;
    private PagingListView listView;
    private int type;
    private int userId;

    public static Intent createIntent(Context context, int type, int userId) {
        Intent intent = new Intent(context, FolloweActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_activity_followe);
        // Missing extras fall back to type 1 and user id 0; type 1 gets the title 粉丝 and any other
        // type gets 关注.
        type = getIntent().getIntExtra("type", 1);
        userId = getIntent().getIntExtra("userId", 0);
        setTitle(type == 1 ? "粉丝" : "关注");
        adapter = new SimpleUserAdapter(this, type);
        adapter.setUsers(users);
        listView = (PagingListView) findViewById(R.id.lv_followe);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        load();
    }

    /**
     * PagingListView's load callback, which asks for the next page.
     */
    @Override
    public void removeHandlerCallbacks() {
        load();
    }

    private void load() {
        new ApiClient.RequestBuilder()
                .addParam("uid", userId)
                .addParam("type", type)
                .addParam("skip", users.size())
                .addParam("limit", PAGE)
                .setUrl(ApiUrls.FOLLOWE_LIST)
                .build()
                .get(new ResponseCallback<ResultData<ListData<SimpleUser>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<SimpleUser>> result, String msg, int code) {
                        findViewById(R.id.ProgressBar).setVisibility(View.GONE);
                        // Ends the list's loading state on success here and on failure below.
                        listView.onLoadComplete();
                        // A nonzero server code shows its message and leaves the list unchanged.
                        if (result.getCode() == 0) {
                            users.addAll(result.getData().getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                        // Checked against the whole list, so an empty later page keeps the earlier
                        // rows on screen.
                        findViewById(R.id.no_date).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        findViewById(R.id.ProgressBar).setVisibility(View.GONE);
                        listView.onLoadComplete();
                        ToastUtil.show(msg);
                    }
                });
    }
}
