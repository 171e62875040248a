/*
 * Tells the user that an action needs coins and offers two ways forward: a charge screen or the
 * task center. Callers set the cost with setMp3Coin and the message kind with setTipInfo before
 * the dialog is first shown, because onCreate reads both once. Each button notifies the optional
 * OnChoiceListener first and then closes the dialog.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.TaskCenterActivity;

public class ChargeCoinDialog extends Dialog implements View.OnClickListener {

    TextView mPayTv;
    TextView mCoinTv;
    ImageView mCloseIv;
    Context context;
    TextView mTipTv;
    int mMp3Coin;
    TTSData data;

    /**
     * Values for setTipInfo. Because type starts at 0, which is no_coins's initial value, the
     * balance message shows unless setTipInfo picks otherwise.
     */
    public static int no_coins = 0;
    public static int no_ad_coins = 1;
    int type;

    public interface OnChoiceListener {
        void choice();
    }

    public void setMp3Coin(int mp3Coin) {
        mMp3Coin = mp3Coin;
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    public void setTipInfo(int type) {
        this.type = type;
    }

    public ChargeCoinDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    OnChoiceListener onChoiceListener;

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge_coin);
        getWindow().setLayout(DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(80), LinearLayout.LayoutParams.WRAP_CONTENT);

        mCloseIv = findViewById(R.id.m_close_iv);
        mTipTv = findViewById(R.id.m_tip_tv);
        mPayTv = findViewById(R.id.m_pay_tv);
        mCoinTv = findViewById(R.id.m_coin_tv);

        if (type == no_coins) {
            // Html.fromHtml renders the font and big tags. With setMp3Coin(30) and a balance of
            // 12, the text shows 30 large and red, followed by the balance 12.
            mTipTv.setText(Html.fromHtml("本次操作需要<font color='#F5455F'><big>" + (mMp3Coin) + "</big></font>金币<br>" + "当前账户余额" + CoinManager.instance(context).getCoinCount() + "金币，可购买金币或开通VIP会员，享VIP会员特权，不限次免费合成"));
        } else {
            // Any type other than no_coins gets this plain ad-removal text with the same cost.
            mTipTv.setText("去除广告需要" + mMp3Coin + "金币，付费后可删除所有广告");
        }

        mCloseIv.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
        mCoinTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both navigation branches; the close branch never uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_close_iv:
                if (onChoiceListener != null) {
                    onChoiceListener.choice();
                }
                dismiss();
                break;
            case R.id.m_pay_tv:
                if (onChoiceListener != null) {
                    onChoiceListener.choice();
                }
                intent.setClass(context, ChargeActivity.class);
                // ChargeActivity receives index 0.
                intent.putExtra("index", 0);
                context.startActivity(intent);
                ChargeCoinDialog.this.dismiss();
                break;
            case R.id.m_coin_tv:
                if (onChoiceListener != null) {
                    onChoiceListener.choice();
                }
                intent.setClass(context, TaskCenterActivity.class);
                context.startActivity(intent);
                ChargeCoinDialog.this.dismiss();
                break;
        }
    }

}
