package com.soltarix.mktv.recharge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.usercentre.model.ChargeProduct;

import java.util.List;

/**
 * The recharge sheet: page 0 diamonds, page 1 coins, each listing the charge products.
 */
public class RechargeDialog extends Dialog {
    private final LinearLayout content;
    private final TextView[] tabs = new TextView[2];
    private final LinearLayout productList;
    private int page = 0;
    private List<ChargeProduct> products;

    public RechargeDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout tabBar = new LinearLayout(context);
        String[] titles = {"钻石", "金币"};
        for (int i = 0; i < tabs.length; i++) {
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
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(tabBar);
        productList = new LinearLayout(context);
        productList.setOrientation(LinearLayout.VERTICAL);
        content.addView(productList);
        setContentView(content);
    }

    @Override
    public void show() {
        super.show();
        if (products == null) {
            loadData();
        }
    }

    public void showPage(int page) {
        this.page = page;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == page ? Color.parseColor("#FF6C8E") : Color.DKGRAY);
        }
        bindProducts();
    }

    public void loadData() {
        DataManager.getInstance().loadChargeProducts(new DataManager.Callback<ListData<ChargeProduct>>() {
            @Override
            public void accept(ListData<ChargeProduct> data) {
                products = data == null ? null : data.getList();
                showPage(page);
            }
        });
    }

    public void refresh() {
        loadData();
    }

    private void bindProducts() {
        productList.removeAllViews();
        if (products == null) {
            return;
        }
        for (ChargeProduct product : products) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(product));
            item.setPadding(24, 16, 24, 16);
            productList.addView(item);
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
