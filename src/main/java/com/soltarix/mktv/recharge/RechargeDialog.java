/*
 * A two-tab dialog built in code: a tab bar sits over a RecyclerView fed by one
 * ChargeProductAdapter. The first show() fetches charge products through DataManager. The answer
 * stores the list and repaints the current tab with showPage, which recolors the tabs and binds
 * the stored products. refresh() fetches again regardless of what is already held.
 */
package com.soltarix.mktv.recharge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.usercentre.adapter.ChargeProductAdapter;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;

import java.util.List;

/**
 * The recharge sheet: page 0 diamonds, page 1 coins, each listing the charge products as the
 * wallet does (a tap selects one).
 */
public class RechargeDialog extends Dialog {
    private final LinearLayout content;
    private final TextView[] tabs = new TextView[2];
    private final ChargeProductAdapter adapter = new ChargeProductAdapter(null, R.layout.charge_product_item);
    /**
     * Index of the selected tab, 0 or 1; it is kept across reloads so a fresh answer repaints the
     * same tab.
     */
    private int page = 0;
    /**
     * Null until the first load answers, and null again if an answer has no model; show() uses
     * null to decide whether to load.
     */
    private List<ChargeProduct> products;

    public RechargeDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout tabBar = new LinearLayout(context);
        String[] titles = {"钻石", "金币"};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly between the two tabs.
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(tabBar);
        RecyclerView productList = new RecyclerView(context);
        productList.setLayoutManager(new LinearLayoutManager(context));
        productList.setAdapter(adapter);
        content.addView(productList);
        setContentView(content);
    }

    @Override
    public void show() {
        super.show();
        // Loads only once per dialog; reopening reuses the held list until refresh() is called.
        if (products == null) {
            loadData();
        }
    }

    public void showPage(int page) {
        this.page = page;
        for (int i = 0; i < tabs.length; i++) {
            // Only the selected tab gets the highlight color; the other tab is dark gray.
            tabs[i].setTextColor(i == page ? Color.parseColor("#FF6C8E") : Color.DKGRAY);
        }
        bindProducts();
    }

    public void loadData() {
        DataManager.getInstance().loadChargeProducts(new DataManager.Callback<ProductModel>() {
            @Override
            public void accept(ProductModel data) {
                products = data == null ? null : data.getList();
                showPage(page);
            }
        });
    }

    public void refresh() {
        loadData();
    }

    private void bindProducts() {
        // A null list leaves the adapter showing whatever it showed before.
        if (products != null) {
            adapter.setData(products);
        }
    }

    /**
     * Keeps the sheet at the bottom, full width, after a rotation.
     */
    public void onOrientationChanged() {
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
