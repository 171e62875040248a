/*
 * Shows a payment center that states how many coins an export or ad removal costs, alongside the
 * current coin balance. It routes the user to a membership purchase, a coin purchase, the task
 * center or a pricing help page. onCreate reads type and coins from the launching Intent, binds
 * the views and fills the texts. onClick then handles navigation, finishing this screen after it
 * starts a purchase or task screen. The earn-coin row is shown only when GrayControlManage enables
 * it.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.share.ShareHelper;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.CoinsActivity;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.ui.usercenter.TaskCenterActivity;

public class PayCenterActivity extends Activity implements View.OnClickListener {
    /**
     * Values of the type extra; any value other than TYPE_EXPORT, including TYPE_REMOVE_AD, gets
     * the ad-removal wording.
     */
    public static int TYPE_EXPORT = 0;
    public static int TYPE_REMOVE_AD = 1;
    LinearLayout vipLayout;
    LinearLayout payCoinLayout;
    LinearLayout earnCoinLayout;
    TextView balanceText;
    TextView noCoinText;
    TextView lookText;
    ImageView backImage;
    TextView titleText;
    TextView chargeText;
    ImageView choiceImage;
    TextView tipText;
    int type;
    int coins;
    boolean flag;

    @Override
    public void onClick(View v) {
        // One Intent is built up front and given a target class only in the branches that start
        // another screen.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.m_vip_ll:
                intent.setClass(PayCenterActivity.this, ChargeActivity.class);
                // Both ChargeActivity and CoinsActivity receive 0 under the index extra.
                intent.putExtra("index", 0);
                startActivity(intent);
                // Finishing after startActivity means that going back from the purchase screen
                // skips this pay center.
                finish();
                break;

            case R.id.m_charge_tv:
                intent.setClass(PayCenterActivity.this, CoinsActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                finish();
                break;

            case R.id.m_earn_coin_ll:
                intent.setClass(PayCenterActivity.this, TaskCenterActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.m_look_tv:
                // Opens the pricing help page in HelpActivity under a title meaning charging
                // standards; this screen stays open underneath.
                HelpActivity.start(this, "收费标准", "http://www.tts-help.example/app/android/help/zh_hans/payhelp/index-new.html");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);

        // When the caller omits the extras, type defaults to TYPE_EXPORT and coins defaults to 0.
        type = getIntent().getIntExtra("type", 0);
        coins = getIntent().getIntExtra("coins", 0);

        backImage = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        tipText = findViewById(R.id.m_tip_tv);
        vipLayout = findViewById(R.id.m_vip_ll);
        payCoinLayout = findViewById(R.id.m_pay_coin_ll);
        earnCoinLayout = findViewById(R.id.m_earn_coin_ll);
        chargeText = findViewById(R.id.m_charge_tv);
        choiceImage = findViewById(R.id.m_choice_iv);
        balanceText = findViewById(R.id.m_balance_tv);
        noCoinText = findViewById(R.id.m_no_coin_tv);
        lookText = findViewById(R.id.m_look_tv);

        vipLayout.setOnClickListener(this);
        earnCoinLayout.setOnClickListener(this);
        chargeText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        lookText.setOnClickListener(this);

        titleText.setTextColor(ContextCompat.getColor(this, R.color.default_text_color));
        titleText.setText("支付中心");

        if (type == TYPE_EXPORT) {
            // Example: type 0 with coins 30 renders text saying that exporting this work needs 30
            // coins, with 30 enlarged in yellow.
            tipText.setText(Html.fromHtml("导出此作品需要<font color='#FEEE3A'><big>" + coins + "</big></font>金币"));
        } else {
            tipText.setText(Html.fromHtml("去除广告需要<font color='#FEEE3A'><big>" + coins + "</big></font>金币"));
        }
        // The balance is read from ShareHelper once, during onCreate, and nothing in this class
        // refreshes it later.
        balanceText.setText("金币支付（账户余额：" + ShareHelper.getInstance(this).getCoinBalance() + "金币）");

        // A remote switch decides whether the earn-coins row appears; GONE also removes the row's
        // space from the layout.
        if (GrayControlManage.instance(this).isOpenEarnCoinInCharge()) {
            earnCoinLayout.setVisibility(View.VISIBLE);
        } else {
            earnCoinLayout.setVisibility(View.GONE);
        }
    }
}
