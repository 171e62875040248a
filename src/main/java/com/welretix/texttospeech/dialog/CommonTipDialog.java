/*
 * Shows a prompt that a work is unpaid and offers to pay for it with coins. If a valid user
 * session exists when confirm is tapped, the coin purchase starts. Without a session, the dialog
 * closes and a login prompt opens instead. After a successful coin purchase, the TTSData is marked
 * purchased with a zero fee and saved, synced to the cloud if it was uploaded, passed to the
 * OnPayListener, and logged as an analytics event. setData and setMp3Coin must be called before
 * confirm is tapped, because requestCoins reads both.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.coin.CoinConsumeListener;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.exportshare.CloudManager;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity2;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

public class CommonTipDialog extends Dialog implements View.OnClickListener{
    Context context;
    TextView mCancleTv;
    TextView mTipTv;
    ImageView mCloseIv;
    GradientView mSureTv;
    LinearLayout layout;

    OnPayListener onPayListener;
    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    String tip;

    String type;
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Coin amount charged by requestCoins.
     */
    int mMp3Coin;
    public void setMp3Coin(int mp3Coin) {
        mMp3Coin = mp3Coin;
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    public CommonTipDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    TTSData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);

        mTipTv = findViewById(R.id.m_tip_tv);
        mCloseIv = findViewById(R.id.m_close_iv);
        mSureTv = findViewById(R.id.m_sure_tv);
        layout = findViewById(R.id.m_root_ll);

        // The tip text is fixed here and replaces any earlier value of tip.
        tip = "该作品未付费，付费后可循环播放和导出使用。";

        mTipTv.setText(tip);
        // Tapping the root layout dismisses the dialog.
        layout.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_close_iv || id == R.id.m_root_ll) {
            dismiss();
        } else if (id == R.id.m_sure_tv) {
            // With a valid session the dialog stays open; it is dismissed from the coin callbacks
            // once consumption succeeds or fails.
            if(UserBizInfo.instance(context).isValid()){
                requestCoins();
            }else {
                // This dialog is dismissed before the ask dialog is shown, so only one prompt is
                // visible.
                dismiss();
                CustomAskDialog dialog =
                        new CustomAskDialog(context, "温馨提示", "购买VIP，请先登录", "登陆","取消");
                dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        // The session is checked again when OK is tapped. If the user is logged in
                        // by then, the pay center opens with the data converted to an audio item.
                        // Otherwise the stored isWeixinInstalled flag, defaulting to false, picks
                        // the login screen. Both paths cast context to Activity, so the dialog
                        // must be built with an Activity.
                        if(UserBizInfo.instance(context).isValid()){
                            Intent intent = new Intent(context, PayCenterActivity2.class);
                            intent.putExtra("data", ExportManager.toAudioItem(data));
                            context.startActivity(intent);
                        }else {
                            if((boolean)SPUtils.get(context, "isWeixinInstalled", false)){
                                PreLoginActivity.startThis((Activity) context);
                            }else{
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
        }
    }

    private void requestCoins() {
        String tags = "";
        // The title is used as the tag when it is non-blank; a title of only spaces falls back to
        // desc.
        if(data.title != null && StringUtil.isNotEmpty(data.title) && !StringUtil.isBlank(data.title)){
            tags = data.title;
        }else{
            tags = data.desc;
        }
        // The coins are consumed under the EXPORT_FILE purpose, and the result arrives through the
        // listener below.
        CoinManager.instance(context).cosume(data, mMp3Coin, tags, CoinManager.EXPORT_FILE, new CoinConsumeListener() {
            @Override
            public void onCoinConsumeSuccess() {
                // The paid state and zero fee are set before updateTTSData so that the saved
                // record and the cloud copy carry them.
                data.mp3Purchased = true;
                data.fee = 0;
                TTSDataManager.instance(context).updateTTSData(data);
                // The cloud copy is changed only when uploadId is nonzero.
                if(data.uploadId != 0){
                    CloudManager.getInstance(context).changeCloud(data);
                }
                if(onPayListener != null) onPayListener.payCoins(data);
                UmengUtil.event(context, "Export_MP3_File_Consume", "主播id:" + data.anchorid + " 主播:" + data.voiceName);
                dismiss();
            }

            @Override
            public void onCoinConsumeFail() {
                // On failure the data is left unchanged and the listener is not called.
                dismiss();
            }
        });
    }

    /**
     * Receives the updated TTSData after a successful coin payment.
     */
    public interface OnPayListener{
        void payCoins(TTSData data);
    }
}
