/*
 * Shows the coin balance, a grid of coin plans and the bill history, and pays for the chosen plan.
 * Plans come through ChargeActivity.loadPlans and only those of product type "1" are kept in
 * coins; the bills come from a separate request started right after it. Grid taps store the
 * position in selected and mark it in the adapter, and the pay button reads selected against
 * coins.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizGetBillsRequest;
import com.welretix.texttospeech.bl.bizinterface.model.Bills;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.dialog.CashCouponDialog;
import com.welretix.texttospeech.ui.adapter.PayBillsAdapter;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying coins: the coin plans (product type "1") of ChargeManager's list, one chosen, paid with
 * WeChat Pay (WXPayManage.pay, type 0, which adds the plan's quantity of coins once paid). Below:
 * redeeming a cash coupon (CashCouponDialog) and the coin bills (1030).
 */
public class CoinsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Coin plans in grid order; selected indexes into this list.
     */
    private final List<ChargeInfo> coins = new ArrayList<>();
    private GridView coinGrid;
    private SingleGridViewAdapter coinAdapter;
    /**
     * Starts at 0, the cell that onPlans marks, so paying without a tap buys the first plan.
     */
    private int selected;
    private PayBillsAdapter billsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coins;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("购买金币");
        ((TextView) findViewById(R.id.m_balance_tv)).setText("账户余额：" + CoinManager.instance(this).getCoinCount() + "金币");
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_pay_tv).setOnClickListener(this);
        findViewById(R.id.m_coupon_tv).setOnClickListener(this);
        coinGrid = findViewById(R.id.m_coin_gv);
        coinGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected and the adapter's marked cell change together, so the highlighted plan
                // is the one that gets paid.
                selected = position;
                coinAdapter.changeState(position);
            }
        });
        billsAdapter = new PayBillsAdapter(this);
        RecyclerView bills = findViewById(R.id.m_bills_rv);
        bills.setLayoutManager(new LinearLayoutManager(this));
        bills.setAdapter(billsAdapter);
    }

    @Override
    protected void initData() {
        ChargeActivity.loadPlans(this, new ChargeActivity.PlansListener() {
            @Override
            public void onPlans(List<ChargeInfo> plans) {
                for (ChargeInfo info : plans) {
                    if ("1".equals(info.getProductType())) {
                        coins.add(info);
                    }
                }
                coinAdapter = new SingleGridViewAdapter(CoinsActivity.this, coins);
                coinGrid.setAdapter(coinAdapter);
                // Marks the first plan; selected already holds 0 and is left alone.
                coinAdapter.changeState(0);
            }
        });
        new BizGetBillsRequest(this).start(new BizGetBillsRequest.BizGetBillsListener() {
            @Override
            public void onBizGetBillsSuccess(final Bills bills) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's history replaces the adapter's items.
                        billsAdapter.setItems(bills.getHistory());
                        billsAdapter.notifyDataSetChanged();
                    }
                });
            }

            // A failed bills request is ignored without a message; the list simply stays empty.
            @Override
            public void onBizGetBillsFail(String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back_iv) {
            finish();
            return;
        }
        if (v.getId() == R.id.m_coupon_tv) {
            new CashCouponDialog(this).show();
            return;
        }
        // Skips payment when there are no coin plans or they have not arrived yet.
        if (selected < coins.size()) {
            ChargeInfo coin = coins.get(selected);
            // The quantity is parsed as an int and the promotion price as a double, so "100" and
            // "6.00" give 100 and 6.0.
            WXPayManage.instance(this).pay(coin.getProductId(), Double.parseDouble(coin.getPromotionPrice()), 0,
                    Integer.parseInt(coin.getQuantity()), this);
        }
    }
}
