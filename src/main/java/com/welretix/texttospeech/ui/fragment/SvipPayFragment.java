/*
 * Shows the super-membership purchase page and starts the payment. The product list and an
 * optional upgrade product arrive in the arguments, and setupContent builds a horizontal price
 * list from them, beside the user's membership state and a grid of benefits. Shared fields hold
 * the purchase state: productId and quantity say what is bought, price holds the amount before a
 * coupon and totalPrice the amount to charge. Every path that changes the selection rewrites these
 * fields and the total label together: a list tap, the month picker, or a bus event. Bus events on
 * the "refresh" tag handle coupon arrival, expiry and use, payment success and profile updates,
 * and the fragment posts some of those events itself.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.welretix.texttospeech.dialog.MonthChoiceDialog;
import com.welretix.texttospeech.dialog.ShowVipXieyiDialog;
import com.welretix.texttospeech.dialog.UpgradeDialog;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.player.callback.ConfirmCallback;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.wxpay.LogoutApi;
import com.welretix.texttospeech.player.pay.PayManager;
import com.welretix.texttospeech.wxpay.WeixinPayHelper;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.ImageLoader;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.ui.adapter.PowerAdapter;
import com.welretix.texttospeech.ui.adapter.VipPriceAdapter;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.my.widget.CircleImageView;
import com.my.widget.GridViewForScrollView;

import toolkit.common.util.text.FormatChecker;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own click listener. initViews attaches it to the pay button, both payment rows, the
 * upgrade row, the agreement link and the agreement checkbox, and onClick dispatches on the view
 * id.
 */
public class SvipPayFragment extends Fragment implements View.OnClickListener {
    /**
     * Membership status read from VoiceConfig. refreshVipInfo treats only "1" as an active
     * membership; an empty status or any other value is shown as not yet opened.
     */
    String vipStatus;
    TextView vipTipTv;
    RelativeLayout userInfoRl;
    CircleImageView headIv;
    TextView nameTv;
    View dividerView;
    ImageView backgroundIv;
    TextView vipTimeTv;
    TextView xieyiTv;
    RecyclerView vipRv;
    TextView payTv;
    TextView priceTv;
    LinearLayout wxpayLl;
    LinearLayout alipayLl;
    ImageView chooseWxIv;
    ImageView chooseAliIv;
    LinearLayout upLl;
    TextView upTipTv;
    LinearLayout couponLl;
    TextView couponPriceTv;
    CountdownView couponTimeTv;
    TextView couponNameTv;

    GridViewForScrollView powerGv;
    TextView tipTv;
    ImageView choiceIv;

    /**
     * Chosen payment channel. 1 sends goPay to WeixinPayHelper and any other value to PayManager.
     * It starts at 2, the value the second payment row sets, so the choice is still valid when
     * initViews hides the WeChat row.
     */
    private int payType = 2;
    /**
     * Never changed here; it is passed as it is to both payWithDiscount calls.
     */
    private int defaultPayType = 1;
    String productName;
    /**
     * price is the amount before any coupon and totalPrice the amount actually charged. Both are
     * decimal strings that goPay and the coupon checks parse with Float or Double, so every writer
     * must keep them numeric.
     */
    String price;
    String totalPrice;
    /**
     * Mirrors the adapter's selected row whenever onSelect or the "coupon_get" handler changes the
     * selection.
     */
    private int selectedIndex = 0;

    PowerAdapter powerAdapter;
    VipPriceAdapter priceAdapter;
    /**
     * Units bought, kept as a string. For products of type "4" it is the chosen month count; for
     * other products it is the product's own quantity.
     */
    String quantity;
    String productId;
    String cachePath;
    /**
     * True when the selected product may take the coupon. Each selection path recomputes it, and
     * the pay button clears it again when price is below 90.
     */
    boolean useCoupon = false;

    String expireText;
    /**
     * Set when the pay flow starts. "pay_vip_success" consumes the coupon file only while this is
     * true.
     */
    boolean waitingPay = false;

    String benefitTip;

    /**
     * Products from the arguments. In upgrade mode setupContent inserts upgradeInfo at index 0.
     * Later checks of chargeList.get(0) for type "4" rely on that position.
     */
    List<ChargeInfo> chargeList;
    ChargeInfo upgradeInfo;
    /**
     * Coupon delivered by a "coupon_get" event. It stays null until then, and every coupon
     * calculation checks it or useCoupon first.
     */
    CouponInfos coupon;
    /**
     * Taken from GrayControlManage.isUpUseCoupon. It decides whether products of type "4" may take
     * the coupon.
     */
    boolean isSvipUser = false;
    /**
     * Agreement checkbox state. When it is false, the pay button shows the agreement dialog before
     * goPay.
     */
    boolean agreed = false;

    /**
     * Benefit labels for the grid. They pair by index with powerIcons below; each array has twelve
     * entries, so add or remove entries in both arrays at the same position.
     */
    String[] powerNames = new String[]{"金牌主播", "免费导出", "循环播放", "背景音乐","音频变声", "小语种", "情绪主播", "音频剪辑", "格式转换", "音量放大", "音频拼接", "尊贵标识"};
    int[] powerIcons = new int[]{R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_export, R.mipmap.icon_svip_loop, R.mipmap.icon_svip_music, R.mipmap.icon_svip_sound, R.mipmap.icon_svip_lg, R.mipmap.icon_svip_degree, R.mipmap.icon_svip_cut, R.mipmap.icon_svip_format, R.mipmap.icon_svip_volume, R.mipmap.icon_svip_combine, R.mipmap.icon_svip_tag};

    /**
     * Fills the avatar, the display name, the expiry text and the benefit tip from AccountManager,
     * VoiceConfig and GrayControlManage. The "userinfo" event calls it again to redraw after the
     * profile changes.
     */
    private void refreshVipInfo() {
        String avatarUrl = AccountManager.getUserInfo(熕伣鐮()).avatarUrl;
        ImageLoader.getInstance(熕伣鐮()).getDefaultHead(R.mipmap.icon_default_head).load(avatarUrl).into(headIv);
        // A nickname that is empty or equal to the literal text "null" is skipped. The name then
        // falls back to vipName, and after that to the fixed member label.
        if (FormatChecker.isNotEmpty(AccountManager.getUserInfo(熕伣鐮()).nickname) && !AccountManager.getUserInfo(熕伣鐮()).nickname.equals("null")) {
            nameTv.setText(AccountManager.getUserInfo(熕伣鐮()).nickname);
        } else {
            if (FormatChecker.isNotEmpty(AccountManager.getUserInfo(熕伣鐮()).vipName)) {
                nameTv.setText(AccountManager.getUserInfo(熕伣鐮()).vipName);
            } else {
                nameTv.setText("超级会员");
            }
        }
        String endTime = VoiceConfig.getInstance(熕伣鐮()).getSVipEndTime();
        vipStatus = VoiceConfig.getInstance(熕伣鐮()).getSVipStatus();
        // The tip setting is split on "|", so "a|b|c|d" gives four parts. A user who has not
        // opened membership gets part 1 ("b"); an active member gets part 3 ("d") when more than
        // three parts exist.
        String[] vipTextTip = GrayControlManage.instance(熕伣鐮()).getVipTextTip().split("\\|");
        if (FormatChecker.isEmpty(vipStatus)) {
            expireText = "您还没有开通";
            benefitTip = vipTextTip[1];
        } else {
            if (vipStatus.equals("1")) {
                if (FormatChecker.isEmpty(endTime)) {
                    expireText = "-";
                } else {
                    // Keeps the first ten characters of the end time, so a non-empty end time must
                    // be at least that long.
                    expireText = endTime.substring(0, 10) + "到期";
                }
                // Guards index 3. With only three parts, such as "a|b|c", the fixed upgrade tip is
                // used instead.
                if (vipTextTip.length > 3) {
                    benefitTip = vipTextTip[3];
                } else {
                    benefitTip = "升级SVIP会员，金牌会员均可使用";
                }
            } else {
                expireText = "您还没有开通";
                benefitTip = vipTextTip[1];
            }
        }
        vipTimeTv.setText(expireText);
        vipTipTv.setText(benefitTip);
    }

    /**
     * Builds the benefit grid, the notice text with its links and the price list. It then picks
     * the first product as the initial selection. It reads chargeList and upgradeInfo, so it must
     * run after initViews has read the arguments.
     */
    private void setupContent() {
        // Read once here. The selection handlers later use it to decide coupon use for products of
        // type "4".
        isSvipUser = GrayControlManage.instance(熕伣鐮()).isUpUseCoupon();
        refreshVipInfo();

        powerAdapter = new PowerAdapter(熕伣鐮());
        powerAdapter.setData(powerNames);
        powerAdapter.setIcons(powerIcons);
        powerGv.setAdapter(powerAdapter);

        GrayControlManage.instance(暭烑銄薾邂蕫袑甀摾()).getTextLimits();
        String txt = "1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n2、开通会员后不支持退款，请试听满意后再购买。\n3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n4、开通特权则默认您已同意《用户协议》、《隐私协议》及《特权服务协议》。\n5、特权时长中,1个月=30天。\n如有其他疑问，请前往意见反馈";
        // The span offsets below are fixed character positions in this text. Any edit to the text
        // moves what the red highlight and the three links cover, so the numbers must be updated
        // with it.
        SpannableStringBuilder builder = new SpannableStringBuilder(txt);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(redSpan, 89, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each link gets two spans over the same range: a ClickableSpan that opens the page and a
        // blue ForegroundColorSpan for its colour.
        builder.setSpan(userAgreementSpan, 135, 141, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span1, 135, 141, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(privacySpan, 142, 148, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, 142, 148, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(memberAgreementSpan, 149, 157, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span3, 149, 157, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(builder);

        cachePath = StoragePaths.getCachePath();
        String canUpMaxMonth = VoiceConfig.getInstance(熕伣鐮()).getUpSVipMonth();
        // An upgrade product with no type turns upgrade mode off. The stored month count is also
        // reset to "0", so the "pay_vip_success" handler later skips its upgrade branch.
        if (upgradeInfo.getProductType() == null) {
            VoiceConfig.getInstance(熕伣鐮()).setUpSVipMonth("0");
            canUpMaxMonth = "0";
        }
        priceAdapter = new VipPriceAdapter(熕伣鐮());
        // Mode 1 is used when upgrade months remain: the upgrade product is placed first and the
        // upgrade row is shown. Mode 2 lists only the normal products. More than 12 months starts
        // the count limit at 12; otherwise it starts at 1.
        if (Integer.parseInt(canUpMaxMonth) > 0) {
            priceAdapter.setMode(1);
            if (Integer.parseInt(canUpMaxMonth) > 12) {
                priceAdapter.setMaxCount(12);
            } else {
                priceAdapter.setMaxCount(1);
            }
            upLl.setVisibility(View.VISIBLE);
            upTipTv.setText(Html.fromHtml("您可升为超级会员的时长为<font color='#F5455F'>" + canUpMaxMonth + "</font>个月"));
            // Puts the upgrade product at index 0 so that it appears first in the list.
            chargeList.add(0, upgradeInfo);
        } else {
            priceAdapter.setMode(2);
        }
        priceAdapter.setData(chargeList);
        // Runs when a price row is tapped. It recomputes productId, quantity, price, the coupon
        // flag and the total label for the new row, then moves the selection.
        priceAdapter.setOnPriceSelectListener(new DialogCallback() {
            @Override
            public void onSelect(int position) {
                // A tap on the row that is already selected changes nothing.
                if (priceAdapter.selectedPosition != position) {
                    selectedIndex = position;
                    productId = chargeList.get(position).getProductId();
                    if (chargeList.get(position).getProductType().equals("4")) {
                        quantity = priceAdapter.getSelectedCount() + "";
                        // A type "4" product is priced per month: a unit price of 20 with 3
                        // selected months gives 60.0 before the "#.##" formatting.
                        totalPrice = CommonUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(position).getPromotionPrice()) * priceAdapter.getSelectedCount() + "");
                    } else {
                        totalPrice = chargeList.get(position).getPromotionPrice();
                        quantity = chargeList.get(position).getQuantity();
                    }
                    price = totalPrice;
                    // The coupon applies only when the coupon file at cachePath exists and a
                    // coupon has arrived. For a type "4" product, isSvipUser must also be true.
                    if(new File(cachePath).exists() && coupon != null){
                        if (chargeList.get(position).getProductType().equals("4")) {
                            if(isSvipUser) {
                                useCoupon = true;
                            }else {
                                useCoupon = false;
                            }
                        }else {
                            useCoupon = true;
                        }
                    }else {
                        useCoupon = false;
                    }
                    // The discount needs a total above 90. For example, a total of 100 with a
                    // coupon of 20 gives 80.0, while price keeps 100 as the pre-coupon amount.
                    if(Float.parseFloat(totalPrice) > 90 && useCoupon){
                        String coupPrice = Float.parseFloat(totalPrice) - Float.parseFloat(coupon.price) + "";
                        totalPrice = coupPrice;
                    }
                    priceTv.setText("总计：￥" + totalPrice);
                    // The new position is stored only after the totals are computed. The position
                    // check at the top compares against the old value.
                    priceAdapter.selectedPosition = position;
                    priceAdapter.refresh();
                }
            }
        });
        // The add button on the upgrade row opens a month picker tied to upgradeInfo.
        priceAdapter.setOnAddClickListener(new ActionCallback() {
            @Override
            public void onAction() {
                MonthChoiceDialog dialog = new MonthChoiceDialog(熕伣鐮());
                dialog.setChargeInfo(upgradeInfo);
                dialog.setOnMonthSelectListener(new DialogCallback() {
                    @Override
                    public void onSelect(int position) {
                        // The picker position starts at zero, so position 2 means 3 months. That
                        // value becomes both the adapter's count and the quantity.
                        int month = position + 1;
                        priceAdapter.setMaxCount(month);
                        priceAdapter.refresh();
                        // Prices are recomputed only while row 0 is selected, which in upgrade
                        // mode is the upgrade product. For any other row only the count display
                        // changes.
                        if (priceAdapter.selectedPosition == 0) {
                            quantity = month + "";
                            totalPrice = CommonUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(0).getPromotionPrice()) * month + "");
                            price = totalPrice;
                            if(new File(cachePath).exists() && coupon != null){
                                if (chargeList.get(0).getProductType().equals("4")) {
                                    if(isSvipUser) {
                                        useCoupon = true;
                                    }else {
                                        useCoupon = false;
                                    }
                                }else {
                                    useCoupon = true;
                                }
                            }else {
                                useCoupon = false;
                            }
                            if(Float.parseFloat(totalPrice) > 90 && useCoupon){
                                String coupPrice = Float.parseFloat(totalPrice) - Float.parseFloat(coupon.price) + "";
                                totalPrice = coupPrice;
                            }
                            priceTv.setText("总计：￥" + totalPrice);
                        }
                    }
                });
                dialog.show();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(熕伣鐮(), LinearLayoutManager.HORIZONTAL, false);
        vipRv.setLayoutManager(linearLayoutManager);
        vipRv.setAdapter(priceAdapter);
        // Sets the starting totals from the first row. useCoupon is still false at this point, so
        // no discount is applied before a coupon event arrives.
        if (chargeList != null && chargeList.size() > 0
                && !useCoupon) {
            if (chargeList.get(0).getProductType().equals("4")) {
                quantity = priceAdapter.getSelectedCount() + "";
                totalPrice = CommonUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(0).getPromotionPrice()) * priceAdapter.getSelectedCount() + "");
            } else {
                totalPrice = chargeList.get(0).getPromotionPrice();
                quantity = chargeList.get(0).getQuantity();
            }
            price  = totalPrice;
            priceTv.setText("总计：￥" + totalPrice);
            productId = chargeList.get(0).getProductId();
        }
    }

    /**
     * Packs the product list and the upgrade product under the keys that initViews reads back. The
     * cast to Serializable requires a list type that implements it; any other list throws
     * ClassCastException.
     */
    public static SvipPayFragment newInstance(List<ChargeInfo> svips, ChargeInfo upsvip) {
        SvipPayFragment fragment = new SvipPayFragment();
        Bundle args = new Bundle();
        args.putSerializable("svips", (Serializable) svips);
        args.putSerializable("upsvip", upsvip);
        fragment.豟齀璡(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the root element are not applied from a
        // container.
        View root = inflater.inflate(R.layout.fragment_svip2, null);
        RxBus.get().玃軁快珙啧鑜牆畢(this);
        initViews(root);
        return root;
    }

    /**
     * Reads the arguments first, then binds every view and click listener, then calls
     * setupContent. Both the arguments and the views must be in place before setupContent runs.
     */
    private void initViews(View view) {
        if (岍裏貪曹敹琵晛棼欆镀镔旍() != null) {
            chargeList = (List<ChargeInfo>) 岍裏貪曹敹琵晛棼欆镀镔旍().getSerializable("svips");
            upgradeInfo = (ChargeInfo) 岍裏貪曹敹琵晛棼欆镀镔旍().getSerializable("upsvip");
        }
        userInfoRl = (RelativeLayout) view.findViewById(R.id.m_userinfo_rl);
        headIv = (CircleImageView) view.findViewById(R.id.m_head_iv);
        nameTv = (TextView) view.findViewById(R.id.m_name_tv);
        dividerView = view.findViewById(R.id.line);
        backgroundIv = (ImageView) view.findViewById(R.id.m_backgroud_iv);
        vipTimeTv = (TextView) view.findViewById(R.id.m_viptime_tv);
        vipTipTv = (TextView) view.findViewById(R.id.m_viptip_tv);
        xieyiTv = (TextView) view.findViewById(R.id.m_xieyi_tv);
        vipRv = (RecyclerView) view.findViewById(R.id.m_vip_gv);
        payTv = (TextView) view.findViewById(R.id.m_pay_tv);
        priceTv = (TextView) view.findViewById(R.id.m_price_tv);
        wxpayLl = (LinearLayout) view.findViewById(R.id.m_wxpay_ll);
        alipayLl = (LinearLayout) view.findViewById(R.id.m_alipay_ll);
        chooseWxIv = (ImageView) view.findViewById(R.id.m_choose_wx_iv);
        chooseAliIv = (ImageView) view.findViewById(R.id.m_choose_ali_iv);
        upLl = (LinearLayout) view.findViewById(R.id.m_up_ll);
        upTipTv = (TextView) view.findViewById(R.id.m_up_tip_tv);
        couponLl = (LinearLayout) view.findViewById(R.id.m_get_coupon_ll);
        couponPriceTv = (TextView) view.findViewById(R.id.m_coupon_price_tv);
        couponTimeTv = (CountdownView) view.findViewById(R.id.m_coupon_time_tv);
        couponNameTv = (TextView) view.findViewById(R.id.m_coupon_name_tv);
        powerGv = (GridViewForScrollView) view.findViewById(R.id.m_power_gv);
        tipTv = (TextView) view.findViewById(R.id.m_tip_tv);
        choiceIv = (ImageView) view.findViewById(R.id.m_choice_iv);
        payTv.setOnClickListener(this);
        wxpayLl.setOnClickListener(this);
        alipayLl.setOnClickListener(this);
        upLl.setOnClickListener(this);
        xieyiTv.setOnClickListener(this);
        choiceIv.setOnClickListener(this);
        LogoutApi.getInstance(熕伣鐮()).getAvatar("", null);
        // The WeChat row is hidden when gray control turns it off; the default payType of 2
        // already points away from it.
        if (!GrayControlManage.instance(熕伣鐮()).isShowWechatPay()) {
            wxpayLl.setVisibility(View.GONE);
        }
        setupContent();
        // Sets the agreement link text after setupContent.
        xieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#F33B3D'>《会员协议》</font>"));
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two payment rows also swap their check icons so that exactly
        // one appears chosen.
        switch (v.getId()) {
            case R.id.m_xieyi_tv:
                HelpActivity.start(熕伣鐮(), "会员协议", "https://www.help-portal.example/newapp/default/#/pages/agreement/agreement?app=语音合成助手&c=示例科技公司&type=py&abb=示例科技");
                break;
            case R.id.m_wxpay_ll:
                payType = 1;
                chooseWxIv.setImageResource(R.mipmap.icon_choice_red);
                chooseAliIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                chooseWxIv.setImageResource(R.mipmap.icon_unchoose);
                chooseAliIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.m_pay_tv:
                // A user who is not logged in gets a login prompt instead of the pay flow.
                if (AccountManager.getUserInfo(暭烑銄薾邂蕫袑甀摾()).isLogin()) {
                    // Below the 90 threshold the coupon is dropped, so totalPrice is charged as it
                    // was computed without a discount.
                    if (Float.parseFloat(price) < 90) {
                        useCoupon = false;
                    }
                    if (useCoupon) {
                        // end_time is in seconds, so it is compared with the current time divided
                        // by 1000. An end of 1000 s against a current time of 1200 s gives -200,
                        // and the charge falls back to the undiscounted price.
                        long remainTime = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
                        if (remainTime <= 0) {
                            totalPrice = price;
                        }
                    }
                    waitingPay = true;
                    // The first payment needs the agreement. Confirming the dialog ticks the
                    // checkbox and continues to goPay; once agreed, goPay runs directly.
                    if(!agreed){
                        ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(熕伣鐮());
                        dialog.setBinder(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                choiceIv.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                //选择支付方式
                                goPay();
                            }
                        });
                        dialog.show();
                    }else {
                        //选择支付方式
                        goPay();
                    }

                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(熕伣鐮(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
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
            case R.id.m_up_ll:
                UpgradeDialog upgradeDialog = new UpgradeDialog(熕伣鐮());
                upgradeDialog.show();
                break;
            case R.id.m_choice_iv:
                // Toggles the agreement flag and its icon on each tap.
                if(agreed){
                    agreed = false;
                    choiceIv.setImageResource(R.mipmap.icon_unchoose);
                }else {
                    choiceIv.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }
                break;
        }
    }

    /**
     * Picks the pay call by product. Products whose id contains "upsvip" go through paySVip with a
     * quantity; others go through payWithDiscount. Both pass totalPrice as the charged amount and
     * price as the original amount.
     */
    private void goPay() {
        if (productId.contains("upsvip")) {
            CommonUtils.handlePayment(熕伣鐮(), payType, new DialogCallback() {
                @Override
                public void onSelect(int position) {
                    // handlePayment reports the user's choice through the callback. Only position
                    // 1 starts a payment.
                    if (position == 1) {
                        if (payType == 1) {
                            WeixinPayHelper.getInstance(熕伣鐮()).paySVip(quantity, productId, Double.parseDouble(totalPrice), Double.parseDouble(price), 熕伣鐮());
                        } else {
                            PayManager.getInstance(熕伣鐮()).paySVip(quantity, productId, Double.parseDouble(totalPrice), Double.parseDouble(price), 熕伣鐮());
                        }
                    }
                }
            });
        } else {
            CommonUtils.handlePayment(熕伣鐮(), payType, new DialogCallback() {
                @Override
                public void onSelect(int position) {
                    if (position == 1) {
                        if (payType == 1) {
                            // The order type passed differs by channel: "2" for the WeChat call
                            // and "3" for PayManager.
                            WeixinPayHelper.getInstance(熕伣鐮()).payWithDiscount(productId, "2", Double.parseDouble(totalPrice), Double.parseDouble(price), defaultPayType, 熕伣鐮());
                        } else {
                            PayManager.getInstance(熕伣鐮()).payWithDiscount(productId, "3", Double.parseDouble(totalPrice), Double.parseDouble(price), defaultPayType, 熕伣鐮());
                        }
                    }
                }
            });
        }
    }

    //处理 refresh 标签的事件
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(MusicWorkEvent event) {
        // Receives events posted on the "refresh" tag on the main thread and branches on
        // event.tag. Some branches post further events to the same tag, which come back into this
        // method.
        switch (event.tag) {
            case "pay_vip_success":
                cachePath = StoragePaths.getCachePath();
                File couponFile = new File(cachePath);
                String canUpMaxMonth = VoiceConfig.getInstance(熕伣鐮()).getUpSVipMonth();
                // After a successful payment with upgrade months left, the upgrade product is
                // reset to a single month at its unit price, and the upgrade tip is redrawn.
                if (Integer.parseInt(canUpMaxMonth) > 0) {
                    //判断是否是升级用户
                    if(chargeList.get(0).getProductType().equals("4")){
                        quantity = 1 + "";
                        price = totalPrice = CommonUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(0).getPromotionPrice()) + "");
                        priceTv.setText("总计：￥" + totalPrice);
                        priceAdapter.setMaxCount(1);
                        priceAdapter.refresh();
                        upTipTv.setText(Html.fromHtml("您可升为超级会员的时长为<font color='#F5455F'>" + canUpMaxMonth + "</font>个月"));
                    }
                }
                // The coupon counts as spent only if a payment was started with it and the file
                // still exists. Deleting the file and posting "coupon_use" hides the coupon
                // banner.
                if (waitingPay && useCoupon && couponFile.exists()) {
                    couponFile.delete();
                    RxBus.get().post("refresh", new MusicWorkEvent("coupon_use"));
                }
                break;
            case "coupon_get":
                // A logged-in user never sees the coupon banner; the event is ignored after hiding
                // it.
                if (LoginManager.getInstance(熕伣鐮()).isLoggedIn()) {
                    couponLl.setVisibility(View.GONE);
                    return;
                }
                File couponF = new File(StoragePaths.getCachePath());
                this.coupon = event.getCouponInfos();
                couponPriceTv.setText(CommonUtils.formatDecimal("#.##", coupon.price) + "");
                couponNameTv.setText(coupon.desc);
                // When the coupon file exists, the first normal product is preselected. That is
                // index 1 when index 0 holds the upgrade product of type "4", and index 0
                // otherwise.
                if(couponF.exists() && chargeList.size() > 0){
                    if(chargeList.get(0).getProductType().equals("4")){
                        priceAdapter.selectedPosition = 1;
                    }else {
                        priceAdapter.selectedPosition = 0;
                    }
                    priceAdapter.refresh();
                    selectedIndex = priceAdapter.selectedPosition;
                    productId = chargeList.get(selectedIndex).getProductId();
                    price = chargeList.get(priceAdapter.selectedPosition).getPromotionPrice();
                    // This check uses 90 or more. A price of 90 with a coupon of 10 gives 80.0,
                    // and any lower price is charged in full.
                    if(Float.parseFloat(chargeList.get(priceAdapter.selectedPosition).getPromotionPrice()) >= 90){
                        totalPrice = Float.parseFloat(price) - Float.parseFloat(coupon.price) + "";
                    }else {
                        totalPrice = price;
                    }
                    useCoupon = true;
                    couponLl.setVisibility(View.VISIBLE);
                    priceTv.setText("总计：￥" + totalPrice);
                    // A coupon already past its end time hides the banner, and no countdown
                    // starts.
                    long remainTime = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
                    if(remainTime < 0){
                        couponLl.setVisibility(View.GONE);
                    }else {
                        // The coupon's total lifetime picks the countdown format. Lifetimes are
                        // split at under 3600 s, under 1440 × 60 = 86400 s, and longer.
                        long allTime = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
                        DynamicConfig.Builder builder = new DynamicConfig.Builder();
                        if(allTime < 3600){
                            builder.堏効偶慍亁隇黑(false)
                                    .撎钒(true)
                                    .岍裏貪曹敹琵晛棼欆镀镔旍(true)
                                    .衆沔熩罜恱珕嚥蔪渟檡溩湲(true)
                                    .箟艞兓廧彶(false);
                        }else if(allTime < 1440 * 60){
                            builder.堏効偶慍亁隇黑(false)
                                    .撎钒(true)
                                    .岍裏貪曹敹琵晛棼欆镀镔旍(true)
                                    .衆沔熩罜恱珕嚥蔪渟檡溩湲(true)
                                    .箟艞兓廧彶(false);
                        }else {
                            // The longest range differs from the other two only in the first flag,
                            // which is true here.
                            builder.堏効偶慍亁隇黑(true)
                                    .撎钒(true)
                                    .岍裏貪曹敹琵晛棼欆镀镔旍(true)
                                    .衆沔熩罜恱珕嚥蔪渟檡溩湲(true)
                                    .箟艞兓廧彶(false);
                        }
                        DynamicConfig dynamicConfig = builder.build();
                        couponTimeTv.dynamicShow(dynamicConfig);
                        // The countdown takes milliseconds, so the remaining seconds are
                        // multiplied by 1000.
                        couponTimeTv.焅訖醅嵿篧倜禮(remainTime * 1000);
                        couponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                // When the countdown ends, "coupon_over" is posted back to this
                                // same handler, which removes the coupon.
                                RxBus.get().post("refresh", new MusicWorkEvent("coupon_over"));
                            }
                        });
                    }
                }
                break;
            case "coupon_use":
                couponLl.setVisibility(View.GONE);
                break;
            case "coupon_over":
                // Expiry deletes the coupon file and hides the banner. It then recomputes the
                // current row's price without a discount, using the same per-month rule for type
                // "4" as onSelect.
                File file = new File(StoragePaths.getCachePath());
                file.delete();
                couponLl.setVisibility(View.GONE);
                if (chargeList.get(priceAdapter.selectedPosition).getProductType().equals("4")) {
                    price = totalPrice = CommonUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(priceAdapter.selectedPosition).getPromotionPrice()) * priceAdapter.getSelectedCount() + "");
                    quantity = priceAdapter.getSelectedCount() + "";
                } else {
                    price = totalPrice = chargeList.get(priceAdapter.selectedPosition).getPromotionPrice();
                    quantity = chargeList.get(priceAdapter.selectedPosition).getQuantity();
                }
                priceTv.setText("总计：￥" + totalPrice);
                break;
            case "userinfo":
                refreshVipInfo();
                break;
            case "vip_index":
                // Only page 1 events apply. The given position becomes the selection, and the
                // coupon is subtracted when one is held and the price is 90 or more.
                if(event.page == 1){
                    price = chargeList.get(event.position).getPromotionPrice();
                    if(coupon != null && Float.parseFloat(chargeList.get(event.position).getPromotionPrice()) >= 90){
                        totalPrice = Float.parseFloat(chargeList.get(event.position).getPromotionPrice()) - Float.parseFloat(coupon.price) + "";
                    }else {
                        totalPrice = chargeList.get(event.position).getPromotionPrice();
                    }
                    price = totalPrice;
                    priceTv.setText("总计：￥" + totalPrice);
                    priceAdapter.selectedPosition = event.position;
                    priceAdapter.refresh();
                }
                break;
        }
    }

    /**
     * The three spans below are attached to fixed ranges of the notice text in setupContent. Each
     * opens HelpActivity with its own title and page.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(熕伣鐮(), 熕伣鐮().getString(R.string.app_name) + "隐私政策", "https://www.help-portal.example/newapp/default/#/pages/privacy/xz/privacy?app=语音合成助手&c=示例科技公司&type=py&abb=示例科技&appid=YOUR_APP_ID");
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(熕伣鐮(), "用户服务条款", "https://www.help-portal.example/newapp/default/#/?app=语音合成助手&c=示例科技公司&type=py&abb=示例科技");
        }
    };

    /**
     * Uses the same page as the agreement link that onClick opens for m_xieyi_tv.
     */
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(熕伣鐮(), "会员服务协议", "https://www.help-portal.example/newapp/default/#/pages/agreement/agreement?app=语音合成助手&c=示例科技公司&type=py&abb=示例科技");
        }
    };

    @Override
    public void 羐媺芊讠螣腄阜镣騃() {
        super.羐媺芊讠螣腄阜镣騃();
        RxBus.get().塱悀郩勵壈暠桕刴沵丞(this);
    }
}
