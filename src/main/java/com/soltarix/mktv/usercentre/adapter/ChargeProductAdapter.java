/*
 * Binds charge products to list rows, showing each product's diamond count and price, and keeps
 * one selected product identified by its commodity id. The constructor and setData both select the
 * first item of the list they receive. Tapping a row's layout moves the selection to that product,
 * reports it to the listener and redraws every row, so only the row whose commodity id matches
 * shows the selected state. getSelectedProduct returns the product from the last selection.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

public class ChargeProductAdapter extends BaseRecyclerAdapter<ChargeProduct> {
    /**
     * Rows are marked selected by comparing against this id rather than the product object; it
     * stays 0 if the constructor gets a null or empty list.
     */
    private int selectedCommodityId;
    private ChargeProduct selectedProduct;
    private ProductSelectedListener listener;

    public void setListener(ProductSelectedListener listener) {
        this.listener = listener;
    }

    public ChargeProductAdapter(List<ChargeProduct> list, int layoutId) {
        super(list, layoutId);
        selectFirstProduct(list);
    }

    private void selectFirstProduct(List<ChargeProduct> list) {
        if (list != null && list.size() > 0) {
            selectedProduct = list.get(0);
            selectedCommodityId = list.get(0).getCommodityId();
        }
    }

    @Override
    public void setData(List<ChargeProduct> data) {
        mList = data;
        // A null or empty list leaves the previous selection in place, so getSelectedProduct can
        // still return a product that is no longer in the list.
        selectFirstProduct(data);
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ChargeProduct product) {
        TextView textViewCharge = holder.getView(R.id.charge_diamonds);
        TextView textViewRmbCount = holder.getView(R.id.charge_diamond_price);
        textViewCharge.setText(String.format(textViewCharge.getResources().getString(R.string.charge_diamonds_title),
                product.getItems().getDiamond()));
        // Prices below 1 keep their fractional form, e.g. 0.5 is shown as "0.5"; higher prices are
        // cast to int, which truncates, so 6.9 is shown as 6.
        if (Float.valueOf(product.getPrice()) < 1) {
            textViewRmbCount.setText(String.format(textViewRmbCount.getResources().getString(R.string.charge_diamonds_price),
                    String.valueOf(product.getPrice())));
        } else {
            textViewRmbCount.setText(String.format(textViewRmbCount.getResources().getString(R.string.charge_diamonds_price_integer),
                    (int) Float.valueOf(product.getPrice()).floatValue()));
        }
        View layout = holder.getView(R.id.charge_rrly_layout);
        // Selection state is recomputed on every bind, so a recycled row drops the selected look
        // it had for an earlier product.
        layout.setSelected(selectedCommodityId == product.getCommodityId());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCommodityId = product.getCommodityId();
                selectedProduct = product;
                if (listener != null) {
                    listener.onClick(product);
                }
                // A full redraw is needed so the previously selected row rebinds and clears its
                // selected state.
                notifyDataSetChanged();
            }
        });
    }

    public ChargeProduct getSelectedProduct() {
        return selectedProduct;
    }

    public interface ProductSelectedListener {
        void onClick(ChargeProduct product);
    }
}
