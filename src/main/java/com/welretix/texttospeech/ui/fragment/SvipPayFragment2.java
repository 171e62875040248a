/*
 * Shows the SVIP purchase screen: a grid of plans passed in as fragment arguments, a grid of
 * member privileges, a notice text with three clickable agreement links, a payment-method toggle
 * and a time-limited coupon banner. Creating the view registers the fragment on RxBus and builds
 * everything through initViews and bindSvipData, and destroying the view unregisters it. The
 * selected plan's price, product id and quantity live in shared fields that the grid click
 * handler, the pay button and the RxBus handler all rewrite. Coupon discounts depend on a coupon
 * file under StoragePaths and on a CouponInfos delivered by a coupon_get event, and a paid order
 * that used the coupon deletes that file.
 */
package com.welretix.texttospeech.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.wxpay.AlipayHelper;
import com.welretix.texttospeech.wxpay.WeixinPayHelper;
import com.welretix.texttospeech.ui.adapter.SvipGoodsAdapter;
import com.welretix.texttospeech.ui.adapter.PowerAdapter;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.my.widget.GridViewForScrollView;

import com.welretix.texttospeech.bl.common.DisplayUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * The fragment is also the click listener for the pay button and both payment-method rows; onClick
 * tells them apart by view id.
 */
public class SvipPayFragment2 extends Fragment implements View.OnClickListener {
    GridViewForScrollView vipGrid;
    TextView payButton;
    TextView priceView, couponPriceView, couponNameView;
    LinearLayout wxLayout, alipayLayout, couponLayout;
    ImageView wxChooseIv, aliChooseIv;
    /**
     * State of the selected plan: currentPrice is the amount to charge, possibly reduced by the
     * coupon, and originalPrice is the plan's promotion price. Both are decimal strings that are
     * parsed again when paying.
     */
    String currentPrice, extraText, productId, quantity;
    CouponInfos coupon;
    /**
     * payType 1 sends the order through the WeChat helper and any other value through the Alipay
     * helper; it starts at 2, so Alipay is used until the WeChat row is tapped.
     */
    private int payType = 2, payMode = 1, selectedIndex = 0;
    GridViewForScrollView powerGrid;
    PowerAdapter powerAdapter;
    TextView tipView;
    SvipGoodsAdapter svipAdapter;
    CountdownView couponCountdown;
    /**
     * couponApplied means the coupon is meant to be deducted from currentPrice. payClicked records
     * that the pay button was pressed, so a later payment-success event consumes the coupon only
     * after a purchase started here.
     */
    boolean memberAgreementSpan = false, couponApplied = false, payClicked = false;
    List<ChargeInfo> svipList;
    String originalPrice, extraLabel, couponFilePath;
    /**
     * Names and icons are parallel arrays of equal length (12 each) handed to the same adapter, so
     * entry i of one belongs with entry i of the other; add or remove items in both together.
     */
    String[] vipPowerNames = new String[]{"金牌主播", "免费导出", "循环播放", "背景音乐", "音频变声", "小语种", "情绪主播",
            "音频剪辑", "格式转换", "音量放大", "音频拼接", "尊贵标识"};
    int[] vipPowerIcons = new int[]{R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_export, R.mipmap.icon_svip_loop,
            R.mipmap.icon_svip_music, R.mipmap.icon_svip_sound, R.mipmap.icon_svip_lg, R.mipmap.icon_svip_degree,
            R.mipmap.icon_svip_cut, R.mipmap.icon_svip_format, R.mipmap.icon_svip_volume, R.mipmap.icon_svip_combine,
            R.mipmap.icon_svip_tag};

    private void initViews(View view) {
        if (getArguments() != null) {
            // getSerializable returns Object, so this unchecked cast relies on newInstance having
            // stored a List of ChargeInfo. Without arguments svipList stays null, and bindSvipData
            // then skips all price and layout setup.
            svipList = (List<ChargeInfo>) getArguments().getSerializable("svips");
        }

        vipGrid = view.findViewById(R.id.m_vip_gv);
        payButton = view.findViewById(R.id.m_pay_tv);
        priceView = view.findViewById(R.id.m_price_tv);
        wxLayout = view.findViewById(R.id.m_wxpay_ll);
        alipayLayout = view.findViewById(R.id.m_alipay_ll);
        wxChooseIv = view.findViewById(R.id.m_choose_wx_iv);
        aliChooseIv = view.findViewById(R.id.m_choose_ali_iv);
        couponLayout = view.findViewById(R.id.m_get_coupon_ll);
        couponPriceView = view.findViewById(R.id.m_coupon_price_tv);
        couponCountdown = view.findViewById(R.id.m_coupon_time_tv);
        couponNameView = view.findViewById(R.id.m_coupon_name_tv);
        powerGrid = view.findViewById(R.id.m_power_gv);
        tipView = view.findViewById(R.id.m_tip_tv);

        payButton.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        // Must run after the findViewById calls above, because bindSvipData writes into these
        // views.
        bindSvipData();

    }


    public static SvipPayFragment2 newInstance(List<ChargeInfo> svipList) {
        SvipPayFragment2 fragment = new SvipPayFragment2();
        Bundle args = new Bundle();
        // The cast to Serializable throws ClassCastException unless the caller passes a
        // serializable List implementation such as ArrayList.
        args.putSerializable("svips", (Serializable) svipList);
        fragment.setArguments(args);
        return fragment;
    }


    private void bindSvipData() {
        powerAdapter = new PowerAdapter(getContext());
        powerAdapter.setPowerNames(vipPowerNames);
        powerAdapter.setIcons(vipPowerIcons);
        powerGrid.setAdapter(powerAdapter);

        String content = "1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、用户开通会员之前，本品提供免费试听服务，请试听满意后开通会员。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、开通特权则默认您已同意示例《用户协议》、《隐私协议》及《特权服务协议》。\n" +
                "5、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈";

        // The span offsets below are fixed character indices into content. Editing any text before
        // them shifts every highlighted or clickable range onto the wrong characters.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(content);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 59, 65,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 99, 107,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each range gets its own ForegroundColorSpan instance, because attaching an already
        // attached span object to a SpannableStringBuilder again only moves it to the new range.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        spanStr.setSpan(userTermsSpan, 146, 152, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(colorSpan1, 146, 152, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        spanStr.setSpan(privacySpan, 153, 159, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(colorSpan2, 153, 159, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        spanStr.setSpan(memberAgreementSpanView, 160, 168, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(colorSpan3, 160, 168, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans, so
        // the agreement links would not open.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(spanStr);

        couponFilePath = StoragePaths.getCouponFilePath();
        if (svipList != null && svipList.size() > 0) {
            // couponApplied is only true here when the view is rebuilt after a coupon_get event.
            // Example: a first plan priced 198 with a 20 coupon sets currentPrice to "178.0",
            // because the float difference is concatenated into a string.
            if (couponApplied) {
                String discountedPrice = "" + (Float.parseFloat(svipList.get(0).getPromotionPrice()) -
                        Float.parseFloat(coupon.price));
                originalPrice = svipList.get(0).getPromotionPrice();
                currentPrice = discountedPrice;
            } else {
                currentPrice = svipList.get(0).getPromotionPrice();
                originalPrice = currentPrice;
            }
            priceView.setText("总计：￥" + currentPrice);
            productId = svipList.get(0).getProductId();
            quantity = svipList.get(0).getQuantity();

            // Example: four or more plans use two wide columns (2x2 for four); up to three plans
            // fit one row of three columns with tighter margins.
            if (svipList.size() > 3) {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayUtil.dpToPx(50, getContext()),
                        DisplayUtil.dpToPx(20, getContext()),
                        DisplayUtil.dpToPx(50, getContext()),
                        DisplayUtil.dpToPx(25, getContext()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DisplayUtil.dpToPx(30, getContext()));
                vipGrid.setVerticalSpacing(DisplayUtil.dpToPx(25, getContext()));
                vipGrid.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayUtil.dpToPx(20, getContext()),
                        DisplayUtil.dpToPx(18, getContext()),
                        DisplayUtil.dpToPx(20, getContext()),
                        DisplayUtil.dpToPx(25, getContext()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DisplayUtil.dpToPx(15, getContext()));
                vipGrid.setVerticalSpacing(DisplayUtil.dpToPx(0, getContext()));
                vipGrid.setNumColumns(3);

            }
        }

        svipAdapter = new SvipGoodsAdapter(getContext());
        svipAdapter.setData(svipList);
        vipGrid.setAdapter(svipAdapter);
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the plan that is already selected does nothing, so its price and coupon
                // state are left as they are.
                if (svipAdapter.selectedPosition != position) {
                    selectedIndex = position;

                    currentPrice = svipList.get(position).getPromotionPrice();
                    productId = svipList.get(position).getProductId();
                    originalPrice = currentPrice;
                    quantity = svipList.get(position).getQuantity();
                    // The coupon counts again only if its file is still on disk and a CouponInfos
                    // has already arrived; otherwise couponApplied is cleared for the new plan.
                    if (new File(couponFilePath).exists() && coupon != null) {
                        couponApplied = true;
                    } else {
                        couponApplied = false;
                    }
                    // the coupon is only deducted from plans priced above 90
                    if (Float.parseFloat(currentPrice) > 90 && couponApplied) {
                        // Example: a 198 plan with a 20 coupon gives "178.0", while originalPrice
                        // keeps the plan's undiscounted price. Cheaper plans keep couponApplied
                        // true but are charged in full; the pay button later clears the flag for
                        // them.
                        String discountedPrice = "" + (Float.parseFloat(svipList.get(position).getPromotionPrice()) -
                                Float.parseFloat(coupon.price));
                        currentPrice = discountedPrice;
                        couponApplied = true;
                    }
                    priceView.setText("总计：￥" + currentPrice);
                    svipAdapter.selectedPosition = position;
                    svipAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    /**
     * The three ClickableSpans open in-app web pages through HelpActivity; getContext() is read
     * when the span is tapped, while the fragment is attached.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.openWebPage(getContext(), getContext().getString(R.string.app_name) + "隐私政策",
                    "https://www.vendor.example/newapp/default/#/pages/privacy/xz/privacy?app" +
                            "=语音合成助手&c=ExampleCorp&type=py&abb=Example&appid=YOUR_APP_ID");
        }
    };

    ClickableSpan userTermsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.openWebPage(getContext(), "用户服务条款",
                    "https://www.vendor.example/newapp/default/#/?app" +
                            "=语音合成助手&c=ExampleCorp&type=py&abb=Example");
        }
    };

    //会员服务协议
    ClickableSpan memberAgreementSpanView = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.openWebPage(getContext(), "会员服务协议",
                    "https://www.vendor.example/newapp/default/#/pages/agreement/agreement?app" +
                            "=语音合成助手&c=ExampleCorp&type=py&abb=Example");
        }
    };


    @Override
    public void onClick(View view) {
        // The pay button charges only after a login check; the two payment rows just switch
        // payType and swap the check icons.
        switch (view.getId()) {
            case R.id.m_pay_tv:
                if (AccountManager.getInstance(getContext()).isLogin()) {
                    // Prices below 90 never carry the coupon, so clearing the flag here stops a
                    // successful payment from deleting the unused coupon file.
                    if (Float.parseFloat(currentPrice) < 90) {
                        couponApplied = false;
                    }

                    if (couponApplied) {
                        // end_time is compared in seconds against the current epoch time. Once it
                        // has passed, the order is charged at originalPrice even though
                        // couponApplied stays set.
                        if ((Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000) <= 0) {
                            currentPrice = originalPrice;
                        }
                    }
                    // Must be set before the helper call so the pay_vip_success event can tell a
                    // purchase started here.
                    payClicked = true;
                    if (payType == 1) {
                        WeixinPayHelper.getInstance(getContext()).payOrder(productId, "2",
                                Double.parseDouble(currentPrice), Double.parseDouble(originalPrice), payMode, getContext());
                    } else {
                        AlipayHelper.getInstance(getContext()).payWithDiscount(productId, "2",
                                Double.parseDouble(currentPrice), Double.parseDouble(originalPrice), payMode, getContext());
                    }
                } else {

                    // Not logged in: confirming sends the user to the login flow and cancelling
                    // only closes the dialog.
                    ConfirmDialog tipDialog = new ConfirmDialog(getContext(), "温馨提示", "您尚未登录，请先登录!", "登录",
                            "取消");
                    tipDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(getContext());
                        }

                        @Override
                        public void onCancel() {
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.show();

                }

                break;
            case R.id.m_wxpay_ll:
                payType = 1;
                wxChooseIv.setImageResource(R.mipmap.icon_choice_red);
                aliChooseIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                wxChooseIv.setImageResource(R.mipmap.icon_unchoose);
                aliChooseIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            default:
                break;
        }

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView keeps one subscription per created
        // view, so events never reach views that no longer exist.
        View rootView = inflater.inflate(R.layout.fragment_svip, null);
        RxBus.get().register(this);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicWorkEvent event) {
        // Handles the refresh tag; event.tag names the action, and "coupon_use" and "coupon_over"
        // are also posted back onto the same bus by this class.
        String msg = event.tag;
        if (msg.equals("pay_vip_success")) {
            couponFilePath = StoragePaths.getCouponFilePath();
            File file = new File(couponFilePath);
            // The coupon file is deleted only after a purchase started from this screen with the
            // coupon applied; posting coupon_use then hides the banner.
            if (payClicked && couponApplied && file.exists()) {
                file.delete();
                RxBus.get().post("refresh", new MusicWorkEvent("coupon_use"));
            }
        } else if (msg.equals("coupon_get")) {
            // Members get no coupon, so the banner is hidden and the coupon is not stored.
            if (LoginManager.getInstance(getContext()).isVip()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            File file = new File(StoragePaths.getCouponFilePath());
            coupon = event.getCouponInfos();
            couponPriceView.setText("" + CommonUtils.formatDecimal("#.##", coupon.price));
            couponNameView.setText(coupon.desc);
            // The coupon is applied to the first plan, the one that bindSvipData priced initially.
            // Example: first plan 198 and coupon 20 show "总计：￥178.0".
            if (file.exists() && svipList.size() > 0) {
                String discountedPrice = "" + (Float.parseFloat(svipList.get(0).getPromotionPrice()) -
                        Float.parseFloat(coupon.price));
                originalPrice = svipList.get(0).getPromotionPrice();
                currentPrice = discountedPrice;
                couponApplied = true;
                couponLayout.setVisibility(View.VISIBLE);
                priceView.setText("总计：￥" + currentPrice);

                // Seconds left until the coupon expires. A negative value means it has already
                // expired, so the banner is hidden instead of counting down.
                long countInterval = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                if (countInterval >= 0) {
                    DynamicConfig.Builder builder = new DynamicConfig.Builder();
                    long totalInterval = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
                    // Coupons with a validity span shorter than a day hide the day field; a day or
                    // longer also show days. Milliseconds are never shown.
                    if (totalInterval < 60 * 60) {
                        builder.setShowDay(false).setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false);
                    } else if (totalInterval < 60 * 60 * 24) {
                        builder.setShowDay(false).setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false);
                    } else {
                        builder.setShowDay(true).setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false);
                    }
                    DynamicConfig dynamicConfig = builder.build();
                    couponCountdown.dynamicShow(dynamicConfig);
                    // CountdownView takes milliseconds, so seconds are multiplied by 1000; for
                    // example, 3600 seconds left starts a one-hour countdown.
                    couponCountdown.start(countInterval * 1000);
                    couponCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // Expiry is routed through the bus so the coupon_over branch below
                            // clears the coupon.
                            RxBus.get().post("refresh", new MusicWorkEvent("coupon_over"));
                        }
                    });
                } else {
                    couponLayout.setVisibility(View.GONE);
                }
            }
        } else if (msg.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        } else if (msg.equals("coupon_over")) {
            // Expiry removes the coupon file and restores the selected plan's full price and
            // quantity, then relabels the pay button with that quantity in months.
            File file = new File(StoragePaths.getCouponFilePath());
            file.delete();
            couponLayout.setVisibility(View.GONE);
            currentPrice = svipList.get(svipAdapter.selectedPosition).getPromotionPrice();
            originalPrice = currentPrice;
            quantity = svipList.get(svipAdapter.selectedPosition).getQuantity();
            payButton.setText("立即升级" + quantity + "个月会员");
        }
    }


}
