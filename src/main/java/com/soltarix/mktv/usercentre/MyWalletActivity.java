/*
 * Builds one stacked screen: charge products, a spending total line, the recharge records and a
 * button to the withdrawal history. It then starts two presenters that fill the screen through the
 * RechargeView and BillView callbacks. Each adapter starts empty and gets its list through
 * setData, and the total line stays blank until showConsumeBill. Both presenters are detached in
 * onDestroy.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.cash.CashDetailActivity;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.recharge.presenter.RechargeContract;
import com.soltarix.mktv.recharge.presenter.RechargePresenter;
import com.soltarix.mktv.usercentre.adapter.ChargeProductAdapter;
import com.soltarix.mktv.usercentre.adapter.ChargeRecordAdapter;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ConsumeBill;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.usercentre.presenter.BillContract;
import com.soltarix.mktv.usercentre.presenter.BillPresenter;
import com.soltarix.mktv.usercentre.view.PlainScreenView;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

/**
 * 钱包: the charge products (RechargePresenter), the spending totals and the recharge records
 * (BillPresenter), and a way to the withdrawal history.
 */
public class MyWalletActivity extends BaseCompatActivity implements RechargeContract.RechargeView, BillContract.BillView {
    private RechargePresenter rechargePresenter;
    private BillPresenter billPresenter;
    private ChargeProductAdapter productAdapter;
    private ChargeRecordAdapter recordAdapter;
    /**
     * Created with empty text in onCreate and filled by showConsumeBill.
     */
    private TextView billView;

    public static Intent createIntent(Context context, int pageIndex, boolean hasGuessItem) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("hasGuessItem", hasGuessItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainScreenView screen = new PlainScreenView(this, "钱包", null);
        // Starts with no data; onChargeProducts supplies the list.
        productAdapter = new ChargeProductAdapter(null, R.layout.charge_product_item);
        addList(screen, productAdapter);
        // The returned TextView is kept so showConsumeBill can fill it once the bill arrives.
        billView = screen.addLine("");
        screen.addLine("充值记录");
        recordAdapter = new ChargeRecordAdapter(null, R.layout.charge_record_item);
        addList(screen, recordAdapter);
        Button withdraws = screen.addRow(new Button(this));
        withdraws.setText("提现记录");
        withdraws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the withdrawal history on top of the wallet.
                startActivity(CashDetailActivity.newIntent(MyWalletActivity.this));
            }
        });
        setContentView(screen);

        // The presenters start only after setContentView, so the adapters and billView their
        // callbacks use already exist.
        rechargePresenter = new RechargePresenter(this);
        rechargePresenter.start();
        billPresenter = new BillPresenter(this);
        billPresenter.loadConsumeBill();
        // The bill total and the records are requested separately, and each answer arrives through
        // its own callback.
        billPresenter.loadChargeRecords(1);
    }

    /**
     * Adds a RecyclerView row. The LinearLayoutManager is required, because a RecyclerView without
     * a layout manager lays out no items.
     */
    private void addList(PlainScreenView screen, RecyclerView.Adapter adapter) {
        RecyclerView list = screen.addRow(new RecyclerView(this));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onChargeProducts(List<ChargeProduct> chargeProductList) {
        productAdapter.setData(chargeProductList);
    }

    /**
     * This callback and the next two have no effect on this screen.
     */
    @Override
    public void onGivenConfig(ProductModel.GivenConfigBean bean) {
    }

    @Override
    public void onHelmets(List<UserHelmet> helmetList) {
    }

    @Override
    public void onRechargeDone(String text) {
    }

    @Override
    public void showChargeRecords(List<ChargeRecord> records) {
        recordAdapter.setData(records);
    }

    @Override
    public void showConsumeBill(ConsumeBill bill) {
        // With diamond 12 and score 30, the line reads "已消费12钻石，30大圣积分".
        billView.setText("已消费" + bill.getDiamond() + "钻石，" + bill.getScore() + "大圣积分");
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void onDestroy() {
        rechargePresenter.detach();
        billPresenter.detach();
        super.onDestroy();
    }
}
