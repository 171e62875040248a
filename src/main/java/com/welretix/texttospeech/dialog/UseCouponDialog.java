/*
 * Shows a discounted-purchase dialog for a coupon and its charge item. Callers set the coupon,
 * charge info, VIP type, index and listener before showing it, because onCreate reads them once.
 * onCreate may reset an expired coupon's window to start now, runs a countdown that dismisses the
 * dialog when it ends, and shows the original price, the discount and the net price. The close and
 * buy clicks both save the coupon and post a "refresh" RxBus event when the coupon path does not
 * exist yet. Only the buy path, after the user agrees, reports the payment type and index to the
 * listener.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.bizinterface.model.CouponInfos;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.utils.FileNameBuilder;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;

import java.io.File;

import toolkit.core.util.AudioFormats;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.google.gson.Gson;

public class UseCouponDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the payment type this dialog holds (1 after the WeChat row is tapped, 2 for Alipay)
     * and the selectedIndex given by the caller, unchanged.
     */
    public  interface OnSelectListener {
        void onSelect(int payType,int selectedIndex);
    }

    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    OnSelectListener listener;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_xieyi_tv)
    TextView mXieyiTv;
    @BindView(R.id.m_wechat_iv)
    ImageView mWechatIv;
    @BindView(R.id.m_wechat_ll)
    LinearLayout mWechatLl;
    @BindView(R.id.m_alipay_iv)
    ImageView mAlipayIv;
    /**
     * Starts at 2, so Alipay is the choice unless the user taps the WeChat row.
     */
    int payType = 2;
    @BindView(R.id.m_buy_iv)
    ImageView mBuyIv;

    CouponInfos couponInfos;
    File couponFile;
    int vipType = 0;//0=年会员，1=svip
    ChargeInfo chargeInfo;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Only stored and passed back through onSelect; nothing in this dialog reads it otherwise.
     */
    int selectedIndex = 0;
    /**
     * Gates the buy click; set by the checkbox toggle or by the agreement dialog's callback.
     */
    boolean agreed =false;
    Context context;

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        ButterKnife.bind(this);
        // Sizes the window to the screen width minus 80dp, with the height wrapping the content.
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int width = screenWidth - DisplayUtil.dpToPx(context, 80.0F);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Everything in this block needs couponInfos and chargeInfo set, with numeric strings in
        // end_time, start_time, price, promotionPrice and quantity, or the parse calls throw.
        if(couponInfos!=null){
            // An expired coupon gets a new window starting now, in epoch seconds, so the countdown
            // below has time left.
            if(AudioFormats.FormatChecker.isExpired(couponInfos.end_time)){
                couponInfos.start_time =  "" + System.currentTimeMillis() / 1000;
                int time = GrayControlManage.instance(context).getCoupouTime();
                //当前时间加上配置的时长，如果超过优惠券的过期时间，则使用优惠券的过期时间
                long end_time = Long.parseLong(couponInfos.start_time) + time;
                couponInfos.end_time = end_time + "";
                String endtime = CommonUtils.dateToTimestamp(couponInfos.endtime, "yyyy-MM-dd HH:mm:ss");
                long endtimeNum = Long.parseLong(endtime);
                // Keeps the earlier of the two end times. For example, now 1000 plus a configured
                // 3600 gives 4600; if the coupon's own endtime converts to 4000, 4000 - 4600 is
                // not above 0, so end_time becomes 4000.
                if(endtimeNum - end_time>0){
                    couponInfos.end_time = end_time + "";
                }else{
                    couponInfos.end_time = endtimeNum + "";
                }
            }

            // The window length in seconds picks the countdown layout. For example, end 1600 minus
            // start 1000 is 600, which is under 3600, so the first builder chain is used. The
            // third chain differs from the others only in its first flag.
            long time = Long.parseLong(couponInfos.end_time) - Long.parseLong(couponInfos.start_time);
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            DynamicConfig countdownConfig = null;
            if (time < 60 * 60) {
                countdownConfig = builder
                        .堏効偶慍亁隇黑(false)
                        .撎钒(true)
                        .岍裏貪曹敹琵晛棼欆镀镔旍(true)
                        .衆沔熩罜恱珕嚥蔪渟檡溩湲(true)
                        .箟艞兓廧彶(false)
                        .build();
            } else if (time < 60 * 60 * 24) {
                countdownConfig = builder
                        .堏効偶慍亁隇黑(false)
                        .撎钒(true)
                        .岍裏貪曹敹琵晛棼欆镀镔旍(true)
                        .衆沔熩罜恱珕嚥蔪渟檡溩湲(true)
                        .箟艞兓廧彶(false)
                        .build();
            } else {
                countdownConfig = builder
                        .堏効偶慍亁隇黑(true)
                        .撎钒(true)
                        .岍裏貪曹敹琵晛棼欆镀镔旍(true)
                        .衆沔熩罜恱珕嚥蔪渟檡溩湲(true)
                        .箟艞兓廧彶(false)
                        .build();
            }
            mCouponTimeTv.dynamicShow(countdownConfig);
            // Remaining seconds from now to end_time, multiplied by 1000 for the countdown view's
            // millisecond value.
            long l = (Long.parseLong(couponInfos.end_time)) - (System.currentTimeMillis() / 1000);
             mCouponTimeTv.焅訖醅嵿篧倜禮(l*1000);
             mCouponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Running out of time closes the dialog without saving the coupon or calling
                    // the listener.
                    dismiss();
                }
            });
            // A quantity of 360 or more picks the permanent-VIP label, and anything below picks
            // the yearly label. Both labels show the original promotionPrice and the coupon
            // amount.
            if (vipType == 0) {
                if(Integer.parseInt(chargeInfo.getQuantity())>=360){
                    mNameTv.setText("原价" + CommonUtils.formatDecimal("#.##",chargeInfo.promotionPrice) + "，再降￥" + CommonUtils.formatDecimal("#.##", couponInfos.price) + " \n" + "永久VIP仅需");
                }else{
                    mNameTv.setText("原价" + CommonUtils.formatDecimal("#.##",chargeInfo.promotionPrice) + "，再降￥" + CommonUtils.formatDecimal("#.##", couponInfos.price) + " \n" + "年VIP仅需");
                }
            } else {
                mNameTv.setText("原价" + CommonUtils.formatDecimal("#.##",chargeInfo.promotionPrice) + "，再降￥" + CommonUtils.formatDecimal("#.##", couponInfos.price) + " \n" + "SVIP年会员仅需");
            }
            // The net price is promotionPrice minus the coupon price in float. It is concatenated
            // to a string and formatted with "#.##", so "29.9" minus "10" is displayed from 19.9.
            float old = Float.parseFloat(chargeInfo.promotionPrice);
            float coup = Float.parseFloat(couponInfos.price);
            String price = (old - coup ) + "";
            mPriceTv.setText(CommonUtils.formatDecimal("#.##",price) + "");

        }
        // A remote switch can hide the WeChat row, which leaves Alipay, the default payType, as
        // the only choice.
        if(!GrayControlManage.instance(context).isShowWechatPay()){
            mWechatLl.setVisibility(View.GONE);
        }
        // confirm checks this path to decide whether the coupon still needs saving.
        couponFile = new File(StoragePaths.getCouponDir());

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_big);
        animation.start();
        mBuyIv.startAnimation(animation);

        mXieyiTv.setText(Html.fromHtml("开通前请阅读" + "<font color='#303F9F'>《会员协议》</font>"));

    }

    @Override
    @OnClick({R.id.m_wechat_ll, R.id.m_alipay_ll, R.id.m_close_iv, R.id.m_buy_iv, R.id.m_xieyi_tv,R.id.m_choice_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the agreement flag and swaps the checkbox icon to match.
            case R.id.m_choice_iv:
                if(agreed){
                    agreed = false; 
                    mChoiceIv.setImageResource(R.mipmap.icon_coupon_unchoice);
                }else{
                    mChoiceIv.setImageResource(R.mipmap.icon_choice_red);
                    agreed =true;
                }
                break;
                case R.id.m_xieyi_tv:
                    String url = "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=语音合成助手&c=示例企业&type=py&abb=示例";
                    // Casts context to Activity, so the dialog must be built with an Activity or
                    // this click throws ClassCastException.
                    HelpActivity.openWebPage((Activity) context,"会员协议",url);
                break;
            case R.id.m_wechat_ll:
                payType = 1;
                // Both icons are refreshed from payType, so exactly one row shows as chosen.
                mWechatIv.setImageResource(payType == 1 ?
                        R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                mAlipayIv.setImageResource(payType == 2 ?
                        R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                mWechatIv.setImageResource(payType == 1 ?
                        R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                mAlipayIv.setImageResource(payType == 2 ?
                        R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                break;
            case R.id.m_close_iv:
                    //保存优惠券
                    File couponFile = new File(StoragePaths.getCouponDir());
                    if (!couponFile.exists()) {
                        String write = new Gson().toJson(couponInfos);
                        String flag = "yyhczs_coupon";

                        // The file name is built from the coupon's Gson JSON and a fixed flag,
                        // then handed to FileUtils.copyFile along with the coupon directory.
                        String couponFileName = FileNameBuilder.buildFileName(write, flag);
                        String couponFileDir = StoragePaths.getCouponDir();
                        FileUtils.copyFile(couponFileDir, couponFileName, false);

                        MusicWorkEvent musicWorkEvent = new MusicWorkEvent("coupon_get");
                        musicWorkEvent.setCouponInfos(couponInfos);

                        // Other subscribers receive the coupon under the "refresh" tag, wrapped in
                        // a "coupon_get" event.
                        RxBus.get().post("refresh", musicWorkEvent);

                    }
                dismiss();
                break;
            case R.id.m_buy_iv:
                // Without agreement, the agreement dialog is shown first. Its callback sets
                // agreed, switches to the icon_choose image and then continues into confirm, so
                // one tap can still complete the purchase.
                if(!agreed){
                    ShowVipXieyiDialog showVipXieyiDialog = new ShowVipXieyiDialog(context);
                    showVipXieyiDialog.setBinder(new ActionCallback() {
                        @Override
                        public void onAction() {
                            mChoiceIv.setImageResource(R.mipmap.icon_choose);
                            agreed =true;
                            confirm();
                        }
                    });
                    showVipXieyiDialog.show();
                }else{
                    confirm();
                }
                break;
        }
    }

    /**
     * Saves and announces the coupon when the path is absent, then reports the payment type and
     * index. The listener must be set, or the onSelect call throws NullPointerException.
     * couponFile is assigned in onCreate, so this must run after the dialog has been created.
     */
    private void confirm() {
        if (!couponFile.exists()) {
            String write = new Gson().toJson(couponInfos);
            String flag = "yyhczs_coupon";

            String couponFileName = FileNameBuilder.buildFileName(write, flag);
            String couponFileDir = StoragePaths.getCouponDir();
            FileUtils.copyFile(couponFileDir, couponFileName, false);

            MusicWorkEvent musicWorkEvent = new MusicWorkEvent("coupon_get");
            musicWorkEvent.setCouponInfos(couponInfos);

            RxBus.get().post("refresh", musicWorkEvent);

        }
        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // showing.
        listener.onSelect(payType,selectedIndex);
        dismiss();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setChargeInfo (ChargeInfo info){
        this.chargeInfo = info;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }



}
