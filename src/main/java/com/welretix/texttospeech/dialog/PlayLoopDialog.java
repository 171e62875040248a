/*
 * Asks the user to pay coins to unlock looped play and export of one TTSData item. Callers should
 * set the price with setMp3Coin, the item with setData and the listener with setOnPayListener
 * before the first show, since onCreate writes the price into the tip and the pay path reads the
 * item and listener. Pay spends coins through CoinManager when the user session is valid;
 * otherwise the dialog closes and a login prompt opens that leads to charging or to one of two
 * login screens. On success the item is marked purchased, saved, passed to the listener and the
 * dialog closes; on failure it only closes.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.coin.CoinConsumeListener;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;

public class PlayLoopDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView mTipTv, mCancleTv, mPayTv;
    LinearLayout layout;
    OnPayListener onPayListener;
    String tip;
    int mMp3Coin;
    TTSData data;

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public void setMp3Coin(int mMp3Coin) {
        this.mMp3Coin = mMp3Coin;
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    public PlayLoopDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_loop);
        mTipTv = (TextView) findViewById(R.id.m_tip_tv);
        mCancleTv = (TextView) findViewById(R.id.m_cancle_tv);
        mPayTv = (TextView) findViewById(R.id.m_pay_tv);
        layout = (LinearLayout) findViewById(R.id.m_root_ll);
        // Built once when the dialog is first created: a price set later is not shown, and with no
        // price set the tip reads 0 coins.
        tip = "该作品未付费，支付" + mMp3Coin + "金币后可循环播放和导出使用。";
        mTipTv.setText(tip);

        // Tapping the root layout dismisses, the same as cancel.
        layout.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_pay_tv: {
                //确认支付
                if (UserBizInfo.instance(context).isValid()) {
                    requestCoins();

                } else {
                    // This dialog closes first so the login prompt does not sit on top of it.
                    dismiss();
                    CustomAskDialog dialog = new CustomAskDialog(context, context.getString(R.string.coin_not_enough), "请登陆后购买金币", "登陆", "取消");
                    dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                        @Override
                        public void onClickOk() {
                            // Validity is checked again on OK, so a session that became valid in
                            // the meantime goes straight to ChargeActivity with index 0 instead of
                            // login.
                            if (UserBizInfo.instance(context).isValid()) {
                                Intent intent = new Intent(context, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                context.startActivity(intent);
                            } else {
                                // The stored flag, false when never saved, picks which of the two
                                // login screens opens.
                                boolean isWeixinInstalled = (boolean) SPUtils.get(context, "isWeixinInstalled", false);
                                if (isWeixinInstalled) {
                                    PreLoginActivity.startThis((Activity) context);
                                } else {
                                    LoginActivity.startThis((Activity) context);
                                }
                            }

                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    dialog.show();

                }
                break;
            }
            case R.id.m_cancle_tv://取消支付
            case R.id.m_root_ll:
            case R.id.m_close_iv://取消支付
                dismiss();
                break;
        }
    }

    /**
     * 售卖氪金
     */
    private void requestCoins() {
        String streamId = "";
        // desc is used unless title is non-null, non-empty and not blank; a title of only spaces
        // therefore falls back to desc.
        if (data.title != null && StringUtil.isNotEmpty(data.title) && !StringUtil.isBlank(data.title)) {
            streamId = data.title;
        } else {
            streamId = data.desc;
        }

        // Charges mMp3Coin under the EXPORT_FILE type; the callbacks decide what follows.
        CoinManager.instance(context).cosume(data, mMp3Coin, streamId, CoinManager.EXPORT_FILE, new CoinConsumeListener() {

            @Override
            public void onCoinConsumeSuccess() {
                // The flag is set on the record and passed to updateTTSData before the listener is
                // called, so the listener receives the purchased record.
                data.mp3Purchased = true;
                TTSDataManager.instance(context).updateTTSData(data);
                onPayListener.payCoins(data);
                // The text length is sent as a decimal string, e.g. textLength 120 gives "120".
                UmengUtil.event(context, "Export_MP3_File_Coin_Consume", String.format("%d", data.textLength));
                dismiss();
            }

            @Override
            public void onCoinConsumeFail() {
                dismiss();
            }
        });

    }

    /**
     * Called only after a successful coin spend, with the record already marked purchased.
     */
    public interface OnPayListener {
        void payCoins(TTSData ttsData);
    }
}
