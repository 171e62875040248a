/*
 * A screen where a user picks a VIP plan, a payment method and an optional coupon, and then pays.
 * The plan list arrives through the fragment arguments, and initViews fills the grid and the
 * price. initVipList and the event handler onRefresh then keep productId, totalPrice and
 * originalPrice in step with the chosen plan and the coupon state. Coupon ownership is tracked by
 * whether a file exists at StoragePaths.getStoragePath(), together with the coupon field set by a
 * "coupon_get" event. Paying runs from onClick through payOrder to the WeChat or Alipay helper.
 * Later bus events then consume or expire the coupon.
 */
package com.welretix.texttospeech.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welretix.texttospeech.bl.common.DisplayUtil;
import toolkit.common.util.text.FormatChecker;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.bizinterface.model.CouponInfos;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.common.pay.AliPayHelper;
import com.welretix.texttospeech.wxpay.WeixinPayHelper;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.ImageLoader;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.dialog.ShowVipXieyiDialog;
import com.welretix.texttospeech.ui.adapter.SvipGoodsAdapter;
import com.welretix.texttospeech.ui.adapter.PowerAdapter;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.my.widget.CircleImageView;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class VipFragment extends Fragment implements View.OnClickListener {
    TextView userNameView;
    CircleImageView headImage;
    RelativeLayout userInfoLayout;
    TextView xieyiView;
    TextView payButton;
    TextView vipTipView, vipTimeView, priceView;
    ImageView wxChoiceIcon, aliChoiceIcon, vipIconView;
    GridViewForScrollView vipGrid, powerGrid;
    View divider;
    ImageView agreeCheckView;
    LinearLayout wxPayLayout, aliPayLayout, couponLayout;
    TextView couponPriceView, couponNameView, protocolTipView;
    /**
     * Price actually charged, kept as a string. It is parsed with Float.parseFloat or
     * Double.parseDouble wherever it is used, so it must always hold a numeric value.
     */
    String totalPrice;
    String vipStatus;
    CountdownView couponCountdown;
    String productId;
    /**
     * Undiscounted promotion price of the selected plan. It is passed to the payment helpers next
     * to totalPrice and is checked against the 90 threshold before paying.
     */
    String originalPrice;
    String vipExpireText;
    String vipDescText;
    /**
     * Only the existence of a file at this path matters here. It acts as the flag that a coupon is
     * held, and it is deleted once the coupon is used or expires.
     */
    String cachePath;
    boolean discountApplied = false;
    /**
     * True only while a coupon is held (the file exists and coupon is non-null) and may apply to
     * the current plan. onClick clears it when originalPrice is below 90.
     */
    boolean useCoupon = false;
    /**
     * Set when the pay button passes the login check. A later "pay_vip_success" event deletes the
     * coupon file only if this was set.
     */
    boolean payClicked = false;
    boolean agreed = false;
    int selectedIndex = 0;
    /**
     * Filled by the "coupon_get" event. Its price, start_time and end_time are numeric strings,
     * and the times are in epoch seconds, since they are compared with System.currentTimeMillis()
     * / 1000.
     */
    CouponInfos coupon;
    private int payType = 2; //1微信支付，2支付宝支付
    /**
     * Passed unchanged to both payment helpers. No code shown here changes it.
     */
    private int payChannel = 1;
    ImageView backgroundView;
    SvipGoodsAdapter vipPriceAdapter;
    PowerAdapter powerAdapter;
    List<ChargeInfo> chargeInfos;

    /**
     * Builds the plan grid adapter from chargeInfos and wires selection. It refreshes user info
     * first, so the header is filled before the plans are shown. It needs the views looked up in
     * initViews and a non-null chargeInfos.
     */
    private void initVipList() {
        cachePath = StoragePaths.getStoragePath();
        updateUserInfo();
        vipPriceAdapter = new SvipGoodsAdapter(熕伣鐮());
        vipPriceAdapter.setData(chargeInfos);
        vipGrid.setAdapter(vipPriceAdapter);
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the plan that is already selected does nothing, so the price is not
                // recomputed or discounted twice.
                if (vipPriceAdapter.selectedPosition != i) {
                    selectedIndex = i;
                    totalPrice = chargeInfos.get(i).getPromotionPrice();
                    originalPrice = totalPrice;
                    File file = new File(cachePath);
                    // The coupon counts as held only when both the marker file and the coupon
                    // object are present. If either is missing, the full promotion price is used.
                    if (file.exists() && coupon != null) {
                        useCoupon = true;
                    } else {
                        useCoupon = false;
                    }
                    productId = chargeInfos.get(i).getProductId();

                    // Both branches apply the same rule: the coupon is subtracted only when the
                    // promotion price is above 90. For example, price "128" with coupon price "20"
                    // gives totalPrice "108.0", because a float is concatenated onto "". A price
                    // of exactly 90 gets no discount here.
                    if(Integer.parseInt(chargeInfos.get(i).getQuantity())>=360){
                        if (Float.parseFloat(totalPrice) > 90 && useCoupon) {
                            totalPrice = "" + (Float.parseFloat(chargeInfos.get(i).getPromotionPrice()) - Float.parseFloat(coupon.price));
                            useCoupon = true;
                        }
                    }else{
                        if (Float.parseFloat(totalPrice) > 90 && useCoupon) {
                            totalPrice = "" + (Float.parseFloat(chargeInfos.get(i).getPromotionPrice()) - Float.parseFloat(coupon.price));
                            priceView.setText("总计：￥" + totalPrice);
                            useCoupon = true;
                        }
                    }

                    priceView.setText("总计：￥" + totalPrice);
                    // The adapter's selectedPosition is the single record of the highlighted plan.
                    // The "coupon_over" and "vip_index" events read it and write it as well.
                    vipPriceAdapter.selectedPosition = i;
                    vipPriceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Looks up every view, sets up the feature grid, the clickable protocol text and the
     * payment-method listeners, then calls initVipList. The order matters, because initVipList and
     * updateUserInfo use views and chargeInfos that are assigned here.
     */
    private void initViews(View root) {
        if (getArguments() != null) {
            // chargeInfos comes from newInstance under the "vips" key. Without arguments it stays
            // null, and the price setup below is skipped.
            chargeInfos = (List<ChargeInfo>) getArguments().getSerializable("vips");
        }
        userInfoLayout = root.findViewById(R.id.m_userinfo_rl);
        headImage = root.findViewById(R.id.m_head_iv);
        userNameView = root.findViewById(R.id.m_name_tv);
        divider = root.findViewById(R.id.line);
        backgroundView = root.findViewById(R.id.m_backgroud_iv);

        vipTimeView = root.findViewById(R.id.m_viptime_tv);
        vipTipView = root.findViewById(R.id.m_viptip_tv);
        xieyiView = root.findViewById(R.id.m_xieyi_tv);

        vipGrid = root.findViewById(R.id.m_vip_gv);
        payButton = root.findViewById(R.id.m_pay_tv);
        agreeCheckView = root.findViewById(R.id.m_choice_iv);
        priceView = root.findViewById(R.id.m_price_tv);

        wxPayLayout = root.findViewById(R.id.m_wxpay_ll);
        aliPayLayout = root.findViewById(R.id.m_alipay_ll);
        wxChoiceIcon = root.findViewById(R.id.m_choose_wx_iv);
        aliChoiceIcon = root.findViewById(R.id.m_choose_ali_iv);
        vipIconView = root.findViewById(R.id.m_vip_iv);

        powerGrid = root.findViewById(R.id.m_power_gv);

        protocolTipView = root.findViewById(R.id.m_tip_tv);

        couponLayout = root.findViewById(R.id.m_get_coupon_ll);
        couponPriceView = root.findViewById(R.id.m_coupon_price_tv);
        couponCountdown = root.findViewById(R.id.m_coupon_time_tv);
        couponNameView = root.findViewById(R.id.m_coupon_name_tv);

        powerAdapter = new PowerAdapter(熕伣鐮());
        powerAdapter.setItems(vipFeatureNames);
        powerAdapter.setIcons(vipFeatureIcons);
        powerAdapter.setTextColor(Color.parseColor("#E1B94C"));
        powerGrid.setAdapter(powerAdapter);

        GrayControlManage.instance(暭烑銄薾邂蕫袑甀摾()).getTextLimits();

        String tip = new String("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通会员后不支持退款，请试听满意后再购买。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、开通特权则默认您已同意《用户协议》、《隐私协议》及《特权服务协议》。\n" +
                "5、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈");
        // The span offsets below are character indexes into tip. Any change to the wording of tip
        // moves them, and they must be updated with it. The red span covers the text named in the
        // next comment, and the three blue clickable ranges cover the three agreement titles.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        //“暂不支持真人配音”高亮处理
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 89, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each link pairs a ClickableSpan with a ForegroundColorSpan over the same range. The
        // clickable part only responds because LinkMovementMethod is set on the view below.
        ssb.setSpan(termsSpan, 134, 140, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(yellowSpan, 134, 140, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan yellowSpan2 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        ssb.setSpan(privacySpan, 141, 147, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(yellowSpan2, 141, 147, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan yellowSpan3 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        ssb.setSpan(memberSpan, 148, 156, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(yellowSpan3, 148, 156, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolTipView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTipView.setText(ssb);

        // Plan 0 is the default selection. This assumes a non-empty list, since get(0) is called
        // without a size check.
        if (chargeInfos != null) {
            totalPrice = chargeInfos.get(0).getPromotionPrice();
            productId = chargeInfos.get(0).getProductId();
            originalPrice = totalPrice;
            priceView.setText("总计：￥" + totalPrice);
            // With more than three plans, the grid switches to two columns and gets extra margins
            // and spacing, all converted from dp to pixels.
            if (chargeInfos.size() > 3) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DisplayUtil.dpToPx(50f, 熕伣鐮()), DisplayUtil.dpToPx(10f, 熕伣鐮()),
                        DisplayUtil.dpToPx(50f, 熕伣鐮()), DisplayUtil.dpToPx(10f, 熕伣鐮()));
                vipGrid.setLayoutParams(layoutParams);

                vipGrid.setHorizontalSpacing(DisplayUtil.dpToPx(30f, 熕伣鐮()));
                vipGrid.setVerticalSpacing(DisplayUtil.dpToPx(25f, 熕伣鐮()));
                vipGrid.setNumColumns(2);
            }
        }

        payButton.setOnClickListener(this);

        wxPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);

        xieyiView.setOnClickListener(this);
        agreeCheckView.setOnClickListener(this);

        // Hiding the WeChat option still leaves payType at its default of 2, so Alipay is used.
        if (!GrayControlManage.instance(熕伣鐮()).isShowWechatPay()) {
            wxPayLayout.setVisibility(View.GONE);
        }

        initVipList();
        xieyiView.setText(Html.fromHtml("开通前请阅读<font color='#F33B3D'>《会员协议》</font>"));
    }

    /**
     * Parallel arrays read by PowerAdapter. Entry i of the names goes with entry i of the icons,
     * so both need the same length and order.
     */
    String[] vipFeatureNames = {"普通主播", "1万字/次", "循环播放", "背景音乐", "尊贵标识"};
    int[] vipFeatureIcons = {R.mipmap.icon_vip_anchor, R.mipmap.icon_vip_limit, R.mipmap.icon_vip_loop, R.mipmap.icon_vip_music, R.mipmap.icon_vip_tag};

    /**
     * The three spans open HelpActivity with a title and a fixed page address. They are fields so
     * that initViews can attach them to ranges of the tip text.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(熕伣鐮(), 熕伣鐮().getString(R.string.app_name) + "隐私政策",
                    "https://www.site.example/newapp/default/#/pages/privacy/xz/privacy?app=语音合成助手&c=示例公司&type=py&abb=示例&appid=YOUR_APP_ID");
        }
    };

    ClickableSpan termsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(熕伣鐮(), "用户服务条款",
                    "https://www.site.example/newapp/default/#/?app=语音合成助手&c=示例公司&type=py&abb=示例");
        }
    };

    ClickableSpan memberSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(熕伣鐮(), "会员服务协议",
                    "https://www.site.example/newapp/default/#/pages/agreement/agreement?app=语音合成助手&c=示例公司&type=py&abb=示例");
        }
    };

    /**
     * Fills the avatar, the display name and the VIP expiry and description labels from
     * AccountManager, VoiceConfig and GrayControlManage. It runs from initVipList and again on the
     * "userinfo" event.
     */
    private void updateUserInfo() {
        String photoUrl = AccountManager.getUserInfo(熕伣鐮()).avatarUrl;
        ImageLoader.getInstance(熕伣鐮()).placeholder(R.mipmap.icon_default_head).load(photoUrl).into(headImage);

        // The name falls back in order: the nickname (the literal "null" counts as missing), then
        // userName, then the "普通会员" label.
        if (FormatChecker.hasValue(AccountManager.getUserInfo(熕伣鐮()).nickname) && !AccountManager.getUserInfo(熕伣鐮()).nickname.equals("null")) {
            userNameView.setText(AccountManager.getUserInfo(熕伣鐮()).nickname);
        } else {
            if (FormatChecker.hasValue(AccountManager.getUserInfo(熕伣鐮()).userName)) {
                userNameView.setText(AccountManager.getUserInfo(熕伣鐮()).userName);
            } else {
                userNameView.setText("普通会员");
            }
        }

        String vipTime = VoiceConfig.getInstance(熕伣鐮()).getVipEndTime();
        VoiceConfig.getInstance(熕伣鐮()).getSVipEndTime();
        vipStatus = VoiceConfig.getInstance(熕伣鐮()).getVipStatus();
        // The tip text holds "|"-separated parts. Part 0 is shown to non-VIP users and part 2 to
        // VIP users. With no "|" present, split returns the whole text as part 0.
        String tips[] = GrayControlManage.instance(熕伣鐮()).getVipTextTip().split("\\|");
        if (FormatChecker.isBlank(vipStatus)) {
            vipExpireText = "您还没有开通";
            vipDescText = tips[0];
        } else if (vipStatus.equals("1")) {
            if (FormatChecker.isBlank(vipTime)) {
                vipExpireText = "-";
            } else {
                // Compares the four-digit year prefix of the end time with the current year. An
                // expiry more than 30 years away is shown as a lifetime membership; otherwise the
                // label is the first 10 characters of vipTime followed by "到期".
                if (Integer.parseInt(vipTime.substring(0, 4)) - Integer.parseInt(CommonUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy")) > 30) {
                    vipExpireText = "终身会员";
                } else {
                    vipExpireText = vipTime.substring(0, 10) + "到期";
                }

            }
            // Falls back to a fixed description when the tip text has fewer than three parts.
            if (tips.length > 2) {
                vipDescText = tips[2];
            } else {
                vipDescText = "开通VIP普通主播无限使用";
            }
        } else {
            vipExpireText = "您还没有开通";
            vipDescText = tips[0];
        }

        vipTimeView.setText(vipExpireText);
        vipTipView.setText(vipDescText);
    }

    /**
     * Lets CommonUtils.handlePayment run first for the chosen payType. The order is placed only
     * when its callback reports 1, and any other value leaves nothing submitted.
     */
    private void payOrder() {
        CommonUtils.handlePayment(熕伣鐮(), payType, new DialogCallback() {
            @Override
            public void onResult(int value) {
                if (value == 1) {
                    if (payType == 1) {
                        // Both helpers get the same productId, amounts and channel. Only the type
                        // string differs: "1" for WeChat and "2" for Alipay, matching payType.
                        WeixinPayHelper.getInstance(熕伣鐮()).payOrder(productId, "1", Double.parseDouble(totalPrice), Double.parseDouble(originalPrice), payChannel, 熕伣鐮());
                    } else {
                        AliPayHelper.getInstance(熕伣鐮()).payWithDiscount(productId, "2", Double.parseDouble(totalPrice), Double.parseDouble(originalPrice), payChannel, 熕伣鐮());
                    }
                }
            }
        });

    }

    /**
     * The list is stored in a Bundle as Serializable. The cast means the caller must pass a list
     * type that implements Serializable, or a ClassCastException is thrown here.
     */
    public static VipFragment newInstance(List<ChargeInfo> chargeInfos) {
        VipFragment f = new VipFragment();
        Bundle args = new Bundle();
        args.putSerializable("vips", (Serializable) chargeInfos);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_wxpay_ll: //微信支付
                payType = 1;
                wxChoiceIcon.setImageResource(R.mipmap.icon_choice_red);
                aliChoiceIcon.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll: //阿里支付
                payType = 2;
                wxChoiceIcon.setImageResource(R.mipmap.icon_unchoose);
                aliChoiceIcon.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.m_xieyi_tv: //协议
                HelpActivity.start(熕伣鐮(), "会员协议",
                        "https://www.site.example/newapp/default/#/pages/agreement/agreement?app=语音合成助手&c=示例公司&type=py&abb=示例");
                break;
            case R.id.m_choice_iv: //同意协议
                // Toggles the agreement flag and its check icon. The flag decides below whether
                // the agreement dialog appears before paying.
                if (agreed) {
                    agreed = false;
                    agreeCheckView.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreeCheckView.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }
                break;
            case R.id.m_pay_tv: //开通会员
                if (AccountManager.getUserInfo(暭烑銄薾邂蕫袑甀摾()).isLogin()) {
                    // A plan whose original price is below 90 never uses the coupon, whatever
                    // state an earlier selection left behind.
                    if (Float.parseFloat(originalPrice) < 90) {
                        useCoupon = false;
                    }

                    if (useCoupon) {
                        // Seconds left on the coupon. Once the coupon has expired, the charged
                        // amount reverts to originalPrice, but useCoupon stays set.
                        long deadLine = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                        if (deadLine <= 0) {
                            totalPrice = originalPrice;
                        }
                    }

                    // Recorded before the agreement check, so it stays true even when the dialog
                    // is then shown and not confirmed.
                    payClicked = true;
                    // Without agreement, the dialog's action marks the box as agreed and then
                    // pays. Closing the dialog any other way places no order.
                    if (!agreed) {
                        ShowVipXieyiDialog checkAgreementDialog = new ShowVipXieyiDialog(熕伣鐮());
                        checkAgreementDialog.setBinder(new ActionCallback() {
                            @Override
                            public void onAction() {
                                agreeCheckView.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                payOrder();
                            }
                        });
                        checkAgreementDialog.show();
                    } else {
                        payOrder();
                    }
                } else {
                    // Users who are not logged in are offered a login prompt instead of a payment.
                    ConfirmDialog confirmDialog = new ConfirmDialog(熕伣鐮(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(熕伣鐮());
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
        }
    }

    /**
     * Receives every MusicWorkEvent posted under the "refresh" tag on the main thread, and
     * branches on the event's own tag string. Tags that match no branch are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(MusicWorkEvent musicWorkEvent) {
        String tag = musicWorkEvent.tag;
        if (tag.equals("pay_vip_success")) {
            cachePath = StoragePaths.getStoragePath();
            File file = new File(cachePath);
            // The coupon is consumed only when this screen started the payment with a coupon in
            // use and the marker file still exists. The "coupon_use" event posted next hides the
            // coupon row.
            if (payClicked && useCoupon && file.exists()) {
                file.delete();
                RxBus.get().post("refresh", new MusicWorkEvent("coupon_use"));
            }
        } else if (tag.equals("coupon_get")) {
            // VIP users never see the coupon offer, and the coupon field is left unchanged for
            // them.
            if (LoginManager.getInstance(熕伣鐮()).isVip()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            File file = new File(StoragePaths.getStoragePath());
            coupon = musicWorkEvent.getCouponInfos();
            couponPriceView.setText("" + CommonUtils.formatDecimal("#.##", coupon.price));
            couponNameView.setText(coupon.desc);
            // When a coupon is held and plans exist, selection resets to plan 0 and the coupon is
            // applied to it. For example, plan 0 at "99" with a "10" coupon gives totalPrice
            // "89.0". A price of exactly 90 is discounted here, unlike in the grid tap handler.
            if (file.exists() && chargeInfos.size() > 0) {
                vipPriceAdapter.selectedPosition = 0;
                vipPriceAdapter.notifyDataSetChanged();
                originalPrice = chargeInfos.get(0).getPromotionPrice();
                if (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) >= 90f) {
                    totalPrice = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));
                } else {
                    totalPrice = chargeInfos.get(0).getPromotionPrice();
                }
                productId = chargeInfos.get(0).getProductId();
                couponLayout.setClickable(false);
                useCoupon = true;
                couponLayout.setVisibility(View.VISIBLE);
                priceView.setText("总计：￥" + totalPrice);
                // Remaining seconds, from end_time minus now. A negative value hides the offer,
                // and zero still starts a countdown of length zero.
                long deadLine = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                if (deadLine < 0) {
                    couponLayout.setVisibility(View.GONE);
                } else {
                    // The full lifetime of the coupon from start to end picks one of three display
                    // configurations: under an hour, under a day, or longer.
                    long lLeftTime = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
                    DynamicConfig.Builder dynamicConfig = new DynamicConfig.Builder();
                    if (lLeftTime < 3600) {
                        dynamicConfig.堏効偶慍亁隇黑(false).撎钒(true).岍裏貪曹敹琵晛棼欆镀镔旍(true).衆沔熩罜恱珕嚥蔪渟檡溩湲(true).箟艞兓廧彶(false);
                    } else if (lLeftTime < 24 * 3600) {
                        dynamicConfig.堏効偶慍亁隇黑(false).撎钒(true).岍裏貪曹敹琵晛棼欆镀镔旍(true).衆沔熩罜恱珕嚥蔪渟檡溩湲(true).箟艞兓廧彶(false);
                    } else {
                        dynamicConfig.堏効偶慍亁隇黑(true).撎钒(true).岍裏貪曹敹琵晛棼欆镀镔旍(true).衆沔熩罜恱珕嚥蔪渟檡溩湲(true).箟艞兓廧彶(false);
                    }

                    DynamicConfig mConfig = dynamicConfig.build();
                    couponCountdown.dynamicShow(mConfig);
                    // CountdownView takes milliseconds, so the remaining seconds are multiplied by
                    // 1000.
                    couponCountdown.start(deadLine * 1000);
                    // When the countdown finishes, a "coupon_over" event goes out, and that same
                    // branch of this method handles the expiry.
                    couponCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView view) {
                            RxBus.get().post("refresh", new MusicWorkEvent("coupon_over"));
                        }
                    });
                }
            }
        } else if (tag.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        } else if (tag.equals("coupon_over")) { //优惠券文件被删除掉了
            // Expiry deletes the marker file and clears useCoupon. The price is reset only when
            // plan 0 is selected, because plan 0 is the plan the coupon was applied to.
            File file = new File(StoragePaths.getStoragePath());
            file.delete();
            couponLayout.setVisibility(View.GONE);
            useCoupon = false;
            if (vipPriceAdapter.selectedPosition == 0) {
                totalPrice = chargeInfos.get(0).getPromotionPrice();
                productId = chargeInfos.get(0).getProductId();
                originalPrice = totalPrice;
                priceView.setText("总计：￥" + totalPrice);
            }
        } else if (tag.equals("userinfo")) {
            updateUserInfo();
        } else if (tag.equals("vip_index")) {
            // Only level 0 changes the selection. The position must be a valid index into
            // chargeInfos, and coupon must already be set when that plan costs 90 or more.
            if (musicWorkEvent.level == 0) {
                originalPrice = chargeInfos.get(musicWorkEvent.position).getPromotionPrice();
                if (Float.parseFloat(chargeInfos.get(musicWorkEvent.position).getPromotionPrice()) >= 90f) {
                    totalPrice = "" + (Float.parseFloat(chargeInfos.get(musicWorkEvent.position).getPromotionPrice()) - Float.parseFloat(coupon.price));
                } else {
                    totalPrice = chargeInfos.get(musicWorkEvent.position).getPromotionPrice();
                }
                productId = chargeInfos.get(musicWorkEvent.position).getProductId();
                // originalPrice ends up equal to the possibly discounted totalPrice.
                originalPrice = totalPrice;
                priceView.setText("总计：￥" + totalPrice);

                vipPriceAdapter.selectedPosition = musicWorkEvent.position;
                vipPriceAdapter.notifyDataSetChanged();
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout parameters from the container are not
        // applied to the root.
        View view = inflater.inflate(R.layout.fragment_vip, null);

        // Registering before the views exist means onRefresh can be called once this line runs.
        // The matching unregister is in the overridden method at the end of the class.
        RxBus.get().register(this);
        initViews(view);
        return view;

    }

    @Override
    public void 羐媺芊讠螣腄阜镣騃() {
        super.羐媺芊讠螣腄阜镣騃();
        RxBus.get().unregister(this);
    }
}
