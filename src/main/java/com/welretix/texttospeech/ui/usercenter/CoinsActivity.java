package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying coins: the coin plans (product type "1") of ChargeManager's list, one chosen, paid with
 * WeChat Pay (WXPayManage.pay, type 0, which adds the plan's quantity of coins once paid).
 */
public class CoinsActivity extends BaseActivity implements View.OnClickListener {
    private final List<ChargeInfo> coins = new ArrayList<>();
    private ListView coinList;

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
        coinList = findViewById(R.id.m_coin_lv);
    }

    @Override
    protected void initData() {
        ChargeActivity.loadPlans(this, new ChargeActivity.PlansListener() {
            @Override
            public void onPlans(List<ChargeInfo> plans) {
                List<String> rows = new ArrayList<>();
                for (ChargeInfo info : plans) {
                    if ("1".equals(info.getProductType())) {
                        coins.add(info);
                        rows.add(info.getTitle() + "    ￥" + info.getPromotionPrice());
                    }
                }
                coinList.setAdapter(new ArrayAdapter<>(CoinsActivity.this, android.R.layout.simple_list_item_single_choice, rows));
                if (!coins.isEmpty()) {
                    coinList.setItemChecked(0, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back_iv) {
            finish();
            return;
        }
        int position = coinList.getCheckedItemPosition();
        if (position >= 0 && position < coins.size()) {
            ChargeInfo coin = coins.get(position);
            WXPayManage.instance(this).pay(coin.getProductId(), Double.parseDouble(coin.getPromotionPrice()), 0,
                    Integer.parseInt(coin.getQuantity()), this);
        }
    }
}
