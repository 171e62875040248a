/*
 * Shows the super-membership purchase screen. It has a user header, a horizontal list of charge
 * items, a benefits grid, a terms text with links and a payment-method toggle, and it starts a
 * payment through the WX or Ali payment manager. newInstance packs the charge items and the
 * upgrade item into arguments; onCreateView registers with RxBus, and initView binds views and
 * calls initData, which inserts the upgrade item when upgradable months remain and computes the
 * first price. The fields month, money, originPrice, productName and choiceCoupon are rewritten by
 * item clicks, the month dialog and "refresh" bus events, and are read when the pay button is
 * tapped.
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
import com.welretix.texttospeech.bl.coin.ChargeManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.GlideLoader;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.OnChoiceListener;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.pay.AliPayManage;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.dialog.ChoiceMonthDialog;
import com.welretix.texttospeech.dialog.CustomAskDialog;
import com.welretix.texttospeech.dialog.UpSvipDialog;
import com.welretix.texttospeech.ui.adapter.PowerAdapter;
import com.welretix.texttospeech.ui.adapter.Vip2Adapter;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class SVip2Fragment extends Fragment implements View.OnClickListener {
    RelativeLayout mUserinfoRl;
    CircleImageView mHeadIv;
    TextView mNameTv;
    View line;
    ImageView mBgIv;
    TextView mVipTimeTv;
    TextView mVipTipTv;
    RecyclerView mVipGv;
    TextView mPayTv;
    TextView mPriceTv;
    LinearLayout mChoiceWxLl;
    LinearLayout mChoiceAliLl;
    ImageView mChooseWxIv;
    ImageView mChooseAliIv;
    LinearLayout mUpLl;
    TextView mUpTipTv;
    LinearLayout mGetCouponLl;
    TextView mCouponPriceTv;
    CountdownView mCouponTimeTv;
    TextView mCouponNameTv;
    GridViewForScrollView mPowerGv;
    TextView mTipTv;
    PowerAdapter powerAdapter;
    Vip2Adapter vipAdapter;
    String svipStatus;//超级vip状态，1代表超级vip
    String svipTime;//超级vip到期时间
    String svipTip;//超级vip提示语
    CouponInfos couponInfos;//优惠券
    /**
     * Set only by the two payment rows in onClick and read only by the pay branch, which uses it
     * to choose between the WX and Ali managers.
     */
    private int pay = 2;//1代表微信2代表支付宝
    /**
     * Never reassigned here; it is passed unchanged as the last argument of payVip.
     */
    private int buy_vip = 1;
    List<ChargeInfo> items;//充值项
    ChargeInfo upsvip;//升级超级会员
    private int index = 0;//选中的充值项
    /**
     * Amount actually charged, after any coupon deduction; it stays null until initData, a click
     * or an event sets it, and onClick parses it as a double.
     */
    String money;
    String month;
    /**
     * Price before any coupon deduction; onClick compares it with 90 and falls back to it when the
     * coupon has expired.
     */
    String originPrice;
    /**
     * Product id of the selected item; a value containing "upsvip" routes payment to payUpSVip
     * instead of payVip.
     */
    String productName;
    /**
     * Path of the coupon file; throughout this class, the file's existence marks that a coupon is
     * still held.
     */
    String fileName;
    String endTime;
    /**
     * True when the current price is meant to carry the coupon deduction; onClick clears it below
     * 90, and pay_vip_success reads it to decide whether to delete the coupon file.
     */
    boolean choiceCoupon = false;
    /**
     * Set when a payment is started from this screen, so that a later pay_vip_success event
     * consumes the coupon only for payments made here.
     */
    boolean isPay = false;
    /**
     * Gray-control switch that lets upgrade items (product type "4") use the coupon; regular items
     * can use it regardless.
     */
    boolean isUseCoupon = false;

    /**
     * The list is cast to Serializable, so callers must pass a Serializable List implementation,
     * or the cast fails with ClassCastException; initData may insert into the list read back from
     * these arguments, so it must also be modifiable.
     */
    public static SVip2Fragment newInstance(List<ChargeInfo> items, ChargeInfo upsvip) {
        SVip2Fragment fragment = new SVip2Fragment();
        Bundle args = new Bundle();
        args.putSerializable("svips", (Serializable) items);
        args.putSerializable("upsvip", upsvip);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters on the layout's root are not
        // resolved against any container.
        View view = inflater.inflate(R.layout.fragment_svip2, null);
        // Registration is paired with the unregister in onDestroy, so "refresh" events reach this
        // fragment from here until then.
        RxBus.get().register(this);
        initView(view);
        return view;
    }
    private void initView(View view) {
        // Without arguments, items and upsvip remain null, and initData dereferences both.
        if (getArguments() != null) {
            items = (List<ChargeInfo>) getArguments().getSerializable("svips");
            upsvip = (ChargeInfo) getArguments().getSerializable("upsvip");
        }
        mUserinfoRl = view.findViewById(R.id.m_userinfo_rl);
        mHeadIv = view.findViewById(R.id.m_head_iv);
        mNameTv = view.findViewById(R.id.m_name_tv);
        line = view.findViewById(R.id.line);
        mBgIv = view.findViewById(R.id.m_backgroud_iv);
        mVipTimeTv = view.findViewById(R.id.m_viptime_tv);
        mVipTipTv = view.findViewById(R.id.m_viptip_tv);
        mVipGv = view.findViewById(R.id.m_vip_gv);
        mPayTv = view.findViewById(R.id.m_pay_tv);
        mPriceTv = view.findViewById(R.id.m_price_tv);
        mChoiceWxLl = view.findViewById(R.id.m_wxpay_ll);
        mChoiceAliLl = view.findViewById(R.id.m_alipay_ll);
        mChooseWxIv = view.findViewById(R.id.m_choose_wx_iv);
        mChooseAliIv = view.findViewById(R.id.m_choose_ali_iv);
        mUpLl = view.findViewById(R.id.m_up_ll);
        mUpTipTv = view.findViewById(R.id.m_up_tip_tv);
        mGetCouponLl = view.findViewById(R.id.m_get_coupon_ll);
        mCouponPriceTv = view.findViewById(R.id.m_coupon_price_tv);
        mCouponTimeTv = view.findViewById(R.id.m_coupon_time_tv);
        mCouponNameTv = view.findViewById(R.id.m_coupon_name_tv);
        mPowerGv = view.findViewById(R.id.m_power_gv);
        mTipTv = view.findViewById(R.id.m_tip_tv);

        mPayTv.setOnClickListener(this);
        mChoiceWxLl.setOnClickListener(this);
        mChoiceAliLl.setOnClickListener(this);
        mUpLl.setOnClickListener(this);
        PayInfoManage.instance(getActivity()).update("",null);
        initData();
    }
    private void initData() {
        // Read once here, so a later change to the gray flag has no effect until the view is
        // rebuilt.
        isUseCoupon = GrayControlManage.instance(getActivity()).isUpUseCoupon();
        refreshUserInfo();
        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setInfos(infos);
        powerAdapter.setImags(imags);
        mPowerGv.setAdapter(powerAdapter);
        // At least four entries are expected, used in order in tip item 5 for the month, quarter,
        // year and lifetime limits.
        String[] textLimit = GrayControlManage.instance(requireActivity()).getTextLimit();
        String tip = new String("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通会员后不支持退款，请试听满意后再购买。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、开通特权则默认您已同意我们《用户协议》、《隐私协议》及《特权服务协议》。\n"+
                "5.合成字符有字数限制，月会员限额"+textLimit[0]+"字符，季会员限额"+textLimit[1]+"字符，年会员限额"+textLimit[2]+"字符，永久会员限额"+textLimit[3]+"字符，消耗完后可购买字符套餐。\n"+
                "6、特权时长中,1个月=30天。\n如有其他疑问，请前往意见反馈");

        //构建一个SpannableStringBuilder对象，内容为提示文字
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        //利用SpannableString对象的setSpan方法把foregroundColorSpan挂到字符串中特定的位置上
        spannableString.setSpan(foregroundColorSpan, 89, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字点击事件
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each link range gets both a ClickableSpan and a color span covering the same characters.
        spannableString.setSpan(userClick, 136, 142, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, 136, 142, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        spannableString.setSpan(privatyClick, 143, 149, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span1, 143, 149, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        spannableString.setSpan(vipClick, 150, 158, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, 150, 158, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the TextView deliver taps to ClickableSpan.onClick;
        // without it the links render but do nothing.
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipTv.setText(spannableString);
        fileName = CommonConfig.getCouponFilePath();
        //获取升级会员时长，判断是否满足升级会员条件
        String upTime = VoiceConfig.getInstance(getActivity()).getUpSVipMonth();
        if (upsvip.getProductType() == null){
            VoiceConfig.getInstance(getActivity()).setUpSVipMonth("0");
            upTime = "0";
        }
        vipAdapter = new Vip2Adapter(getActivity());
        // Upgrade is possible: the adapter switches to type 1 and its default month is 12 when
        // more than 12 months can be upgraded, otherwise 1; for example "18" gives 12 and "5"
        // gives 1. The upgrade item is put at position 0, which is why other code checks
        // items.get(0) for type "4".
        if (Integer.parseInt(upTime) > 0) {
            vipAdapter.setType(1);
            if (Integer.parseInt(upTime) > 12) {
                vipAdapter.setMonth(12);
            } else {
                vipAdapter.setMonth(1);
            }
            mUpLl.setVisibility(View.VISIBLE);
            mUpTipTv.setText(Html.fromHtml("您可升为超级会员的时长为<font color='#F5455F'>" + upTime + "</font>个月"));
            items.add(0,upsvip);
        } else {
            vipAdapter.setType(2);
        }
        vipAdapter.setItems(items);
        // Tapping the already selected item does nothing. Type "4" items are priced per month, so
        // a promotion price of 9.9 with month 3 gives "29.7" after "#.##" formatting; other items
        // use their promotion price and quantity directly.
        vipAdapter.setOnItemClickListener(new OnItemsClickListener() {
            @Override
            public void onItemsClick(int index) {
                if (vipAdapter.index != index) {
                    SVip2Fragment.this.index = index;
                    productName = items.get(index).getProductId();
                    if (items.get(index).getProductType().equals("4")) {
                        month = "" + vipAdapter.getMonth();
                        money = CommonUtils.setFormat("#.##", "" + Float.parseFloat(items.get(index).getPromotionPrice()) * vipAdapter.getMonth());
                    } else {
                        money = items.get(index).getPromotionPrice();
                        month = items.get(index).getQuantity();
                    }
                    originPrice = money;
                    // 判断是否有优惠券
                    if (new File(fileName).exists() && couponInfos != null){
                        if (items.get(index).getProductType().equals("4")){
                            if (isUseCoupon)
                                choiceCoupon = true;
                            else
                                choiceCoupon = false;
                        }else {
                            choiceCoupon = true;
                        }
                    }else
                        choiceCoupon = false;

                    // The deduction is applied only above 90, and the result is raw float text:
                    // 128 with a 20 coupon gives "108.0".
                    if (Float.parseFloat(money) > 90 && choiceCoupon){
                        String couponMoney = "" + (Float.parseFloat(money) - Float.parseFloat(couponInfos.price));
                        money = couponMoney;
                    }
                    mPriceTv.setText("总计：￥" + money);

                    // The adapter index is updated after the price, and notifyDataSetChanged then
                    // redraws the selection.
                    vipAdapter.index = index;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
        //选择月份
        vipAdapter.setOnChoiceListener(new OnChoiceListener() {
            @Override
            public void onChoice() {
                ChoiceMonthDialog monthDialog = new ChoiceMonthDialog(getActivity());
                monthDialog.setChargeInfo(upsvip);
                monthDialog.setOnItemsClickListener(new OnItemsClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Updating the adapter first keeps the month shown in the list in step
                        // with the month used for the price below.
                        vipAdapter.setMonth(position + 1);
                        vipAdapter.notifyDataSetChanged();
                        if (vipAdapter.index == 0) {
                            month = "" + (position + 1);
                            money = CommonUtils.setFormat("#.##", "" + Float.parseFloat(items.get(0).getPromotionPrice()) * (position + 1));
                            originPrice = money;
                            if (new File(fileName).exists() && couponInfos != null){
                                if (items.get(0).getProductType().equals("4")){
                                    if (isUseCoupon)
                                        choiceCoupon = true;
                                    else
                                        choiceCoupon = false;
                                }else {
                                    choiceCoupon = true;
                                }
                            }else
                                choiceCoupon = false;

                            if (Float.parseFloat(money) > 90 && choiceCoupon){
                                String couponMoney = "" + (Float.parseFloat(money) - Float.parseFloat(couponInfos.price));
                                money = couponMoney;
                            }
                            mPriceTv.setText("总计：￥" + money);
                        }
                    }
                });
                monthDialog.show();
            }
        });
        //会员充值项列表
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mVipGv.setLayoutManager(manager);
        mVipGv.setAdapter(vipAdapter);
        // Sets the price for the first item unless a coupon selection already set choiceCoupon; an
        // empty or null list leaves money, originPrice and productName null.
        if (items!=null && items.size() > 0 && !choiceCoupon){
            if (items.get(0).getProductType().equals("4")){
                month = "" + vipAdapter.getMonth();
                money = CommonUtils.setFormat("#.##", "" + Float.parseFloat(items.get(0).getPromotionPrice()) * vipAdapter.getMonth());
            }else {
                money = items.get(0).getPromotionPrice();
                month = items.get(0).getQuantity();
            }
            originPrice = money;
            mPriceTv.setText("总计：￥" + money);
            productName = items.get(0).getProductId();
        }
    }

    //用户协议等点击事件
    ClickableSpan userClick = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startThis(getActivity(), "用户服务条款", "http://www.app-host.example/app/default/userstatement/app_user_statement.html");
        }
    };
    /**
     * The title is built from the app name resource, so getActivity() must be non-null when the
     * link is tapped.
     */
    ClickableSpan privatyClick = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startThis(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", "http://www.app-host.example/app/default/privacy/app_privacy.html");
        }
    };
    ClickableSpan vipClick = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startThis(getActivity(), "会员服务协议", "http://www.app-host.example/app/default/vip-privacy/app_membership_agreement.html");
        }
    };

    //会员权益，名称、图标
    String infos[] = new String[]{"金牌主播", "免费导出", "循环播放", "背景音乐", "音频变声", "小语种", "情绪主播", "音频剪辑", "格式转换", "音量放大", "音频拼接", "尊贵标识"};
    int imags[] = new int[]{R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_export, R.mipmap.icon_svip_loop, R.mipmap.icon_svip_music, R.mipmap.icon_svip_sound, R.mipmap.icon_svip_lg, R.mipmap.icon_svip_degree, R.mipmap.icon_svip_cut, R.mipmap.icon_svip_format, R.mipmap.icon_svip_volume, R.mipmap.icon_svip_combine, R.mipmap.icon_svip_tag};

    /**
     * rxbus 接收返回调用方法，优惠券、用户信息更改、升级会员后修改信息
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            }, thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("pay_vip_success") ) {
            // After a successful payment, if months are still upgradable and item 0 is the upgrade
            // item, the screen resets to one month at its single-month price and refreshes the
            // remaining-months tip.
            fileName = CommonConfig.getCouponFilePath();
            File file = new File(fileName);
            //判断是否可以继续升级会员
            String upTime = VoiceConfig.getInstance(getActivity()).getUpSVipMonth();
            if (Integer.parseInt(upTime) > 0 && items.get(0).getProductType().equals("4")) {
                month = "1";
                originPrice = money = CommonUtils.setFormat("#.##",""+Float.parseFloat(items.get(0).getPromotionPrice()));
                mPriceTv.setText("总计：￥" + money);
                vipAdapter.setMonth(1);
                vipAdapter.notifyDataSetChanged();
                mUpTipTv.setText(Html.fromHtml("您可升为超级会员的时长为<font color='#F5455F'>" + upTime + "</font>个月"));
            }
            // The coupon is consumed only when this fragment started the payment and the coupon
            // was applied; the posted coupon_use event comes back to this same method and hides
            // the coupon banner.
            if (isPay){
                if (choiceCoupon && file.exists()) {
                    file.delete();
                    RxBus.get().post("refresh",new RefreshEvent("coupon_use"));
                }
            }
        } else if (type.equals("coupon_get") ) {
            // Super members never see the coupon banner.
            if (ChargeManager.getInstance(getActivity()).isSVip()){
                mGetCouponLl.setVisibility(View.GONE);
                return;
            }
            File file = new File(CommonConfig.getCouponFilePath());
            // The coupon details are stored even when the file is missing, and the click handlers
            // later use them to deduct the coupon.
            couponInfos = event.getCoupon();
            mCouponPriceTv.setText(""+ CommonUtils.setFormat("#.##", couponInfos.price));
            mCouponNameTv.setText(couponInfos.desc);
            // Preselects the first regular item: index 1 when the upgrade item sits at 0,
            // otherwise index 0. Here the deduction applies at 90 or more, so 198 with a 30 coupon
            // gives "168.0".
            if (file.exists() && items.size() > 0) {
                if (items.get(0).getProductType().equals("4")){
                    vipAdapter.index = 1;
                }else {
                    vipAdapter.index = 0;
                }
                vipAdapter.notifyDataSetChanged();
                index = vipAdapter.index;
                productName = items.get(vipAdapter.index).getProductId();
                originPrice = items.get(vipAdapter.index).getPromotionPrice();
                if (Float.parseFloat(items.get(vipAdapter.index).getPromotionPrice()) >= 90){
                    money = "" + (Float.parseFloat(originPrice) - Float.parseFloat(couponInfos.price));
                }else
                    money = originPrice;
                choiceCoupon = true;
                mGetCouponLl.setVisibility(View.VISIBLE);
                mPriceTv.setText("总计：￥" + money);
                // end_time is in epoch seconds and is compared with the current seconds; a coupon
                // ending 1000 seconds from now starts a countdown of 1,000,000 ms, and a negative
                // value hides the banner instead.
                long futrueTime = Long.parseLong(couponInfos.end_time);
                long currentTime = System.currentTimeMillis() / 1000;
                long cdDownTime = futrueTime - currentTime;
                if (cdDownTime < 0) {
                    mGetCouponLl.setVisibility(View.GONE);
                } else {
                    // The coupon's total lifetime (end minus start) chooses the display: under
                    // 86400 seconds the day field is hidden, and from 86400 up days are shown.
                    long time = Long.parseLong(couponInfos.end_time) - Long.parseLong(couponInfos.start_time);
                    DynamicConfig.Builder builder = new DynamicConfig.Builder();
                    if (time <60*60) {
                        builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    } else if (time <60*60*24) {
                        builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    } else{
                        builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    }
                    DynamicConfig dynamicConfig = builder.build();
                    mCouponTimeTv.dynamicShow(dynamicConfig);
                    mCouponTimeTv.start(cdDownTime * 1000);
                    // When the countdown ends, it posts coupon_over, which the branch below
                    // handles.
                    mCouponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            RxBus.get().post("refresh",new RefreshEvent("coupon_over") );
                        }
                    });
                }
            }
        } else if (type.equals("coupon_use") ) {
            mGetCouponLl.setVisibility(View.GONE);
        } else if (type.equals("coupon_over") ) {
            // Deletes the coupon file and restores the undiscounted price of the selected item,
            // recomputing per month for type "4". couponInfos stays set, but with the file gone
            // the click handlers treat the coupon as absent.
            File file = new File(CommonConfig.getCouponFilePath());
            file.delete();
            mGetCouponLl.setVisibility(View.GONE);
            if (items.get(vipAdapter.index).getProductType().equals("4")){
                originPrice = money = CommonUtils.setFormat("#.##", "" + Float.parseFloat(items.get(vipAdapter.index).getPromotionPrice()) * vipAdapter.getMonth());
                month = "" + vipAdapter.getMonth();
            }else {
                originPrice = money = items.get(vipAdapter.index).getPromotionPrice();
                month = items.get(vipAdapter.index).getQuantity();
            }
            mPriceTv.setText("总计：￥" + money);
        }else if (type.equals("userinfo")){
            refreshUserInfo();
        }else if (type.equals("vip_index") ){
            // Only event.index 1 is acted on; it selects event.vipindex and deducts the coupon at
            // 90 or more, which needs couponInfos to be non-null. originPrice then ends up equal
            // to money, and choiceCoupon is left unchanged.
            if (event.index ==1) {
                originPrice = items.get(event.vipindex).getPromotionPrice();
                if (Float.parseFloat(items.get(event.vipindex).getPromotionPrice()) >= 90) {
                    money = "" + (Float.parseFloat(items.get(event.vipindex).getPromotionPrice()) - Float.parseFloat(couponInfos.price));
                } else
                    money = items.get(event.vipindex).getPromotionPrice();
                originPrice = money;
                mPriceTv.setText("总计：￥" + money);
                vipAdapter.index = event.vipindex;
                vipAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Reloads the avatar, the display name and the membership expiry line; it is called from
     * initData and on the "userinfo" event.
     */
    private void refreshUserInfo() {
//        设置头像
        String face = UserBizInfo.instance(getActivity()).photo;
        GlideLoader.init(getActivity())
                .applyDefault(R.mipmap.icon_default_head)
                .load(face)
                .into(mHeadIv);
//        设置名字
        if (StringUtil.isNotEmpty(UserBizInfo.instance(getActivity()).name) && !UserBizInfo.instance(getActivity()).name.equals("null")) {
            mNameTv.setText(UserBizInfo.instance(getActivity()).name);
        } else {
            if (StringUtil.isNotEmpty(UserBizInfo.instance(getActivity()).authName)) {
                mNameTv.setText(UserBizInfo.instance(getActivity()).authName);
            } else {
                mNameTv.setText("超级会员");
            }
        }
//        设置到期时间
        String endTime = VoiceConfig.getInstance(getActivity()).getSVipEndTime();
        svipStatus = VoiceConfig.getInstance(getActivity()).getSVipStatus();
        String tip = GrayControlManage.instance(getActivity()).getVipTextTip();
        // The gray tip is split on '|': segment 1 is shown to non-members and segment 3 to members
        // when it exists. For example, "a|b|c|d" gives "b" and "d", and the tip needs at least two
        // segments.
        String[] vips = tip.split("\\|");
        if (StringUtil.isEmpty(svipStatus)) {
            svipTime = "您还没有开通";
            svipTip = vips[1];
        } else {
            if (svipStatus.equals("1")) {
                if (StringUtil.isEmpty(endTime)) {
                    svipTime = "-";
                } else {
                    // Keeps the first ten characters of the stored end time, so that value must be
                    // at least ten characters long.
                    svipTime = endTime.substring(0, 10) + "到期";
                }
                if (vips.length > 3) {
                    svipTip = vips[3];
                } else {
                    svipTip = "升级SVIP尊享无限免费试听导出";
                }
            } else {
                svipTime = "您还没有开通";
                svipTip = vips[1];
            }
        }
        mVipTimeTv.setText(svipTime);
        mVipTipTv.setText(svipTip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_pay_tv:
//                判断是否登录
                if (UserBizInfo.instance(getActivity()).isValid()) {
                    // originPrice must already hold a number here; below 90 the coupon flag is
                    // dropped, matching the price rules above.
                    if (Float.parseFloat(originPrice) < 90) {
                        choiceCoupon = false;
                    }
                    // If the coupon ran out before the tap, the original price is charged instead
                    // of the discounted one.
                    if (choiceCoupon) {
                        String futrueTime = couponInfos.end_time;
                        long currentTime = System.currentTimeMillis() / 1000;
                        long cdDownTime = Long.parseLong(futrueTime) - currentTime;
                        if (cdDownTime <= 0) {
                            money = originPrice;
                        }
                    }
                    // Set before the payment call so that the later pay_vip_success event knows to
                    // consume the coupon.
                    isPay = true;
                    // Upgrade products pass the month count to payUpSVip; regular products pass
                    // "2" and buy_vip to payVip. Both calls receive the charged and original
                    // amounts as doubles.
                    if (productName.contains("upsvip")){
                        if (pay == 1) {
                            WXPayManage.instance(getActivity()).payUpSVip(month,productName, Double.parseDouble(money), Double.parseDouble(originPrice), getActivity());
                        } else {
                            AliPayManage.instance(getActivity()).payUpSVip(month,productName, Double.parseDouble(money), Double.parseDouble(originPrice), getActivity());
                        }
                    }else {
                        if (pay == 1) {
                            WXPayManage.instance(getActivity()).payVip(productName, "2", Double.parseDouble(money), Double.parseDouble(originPrice), buy_vip, getActivity());
                        } else {
                            AliPayManage.instance(getActivity()).payVip(productName, "2", Double.parseDouble(money), Double.parseDouble(originPrice), buy_vip, getActivity());
                        }
                    }
                } else {
//              未登录，提示登录
                    CustomAskDialog dialog = new CustomAskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                        @Override
                        public void onClickOk() {
//                    进入登录页面
                            if ((Boolean)SPUtils.get(getActivity(),"isWeixinInstalled",false)) {
                                PreLoginActivity.startThis(getActivity());
                            } else {
                                LoginActivity.startThis(getActivity());
                            }
                        }

                        @Override
                        public void onClickCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.m_wxpay_ll:
                // Only the pay field and the two check icons change; the price stays the same
                // whichever payment method is chosen.
                pay = 1;
                mChooseWxIv.setImageResource(R.mipmap.icon_choice_red);
                mChooseAliIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                pay = 2;
                mChooseWxIv.setImageResource(R.mipmap.icon_unchoose);
                mChooseAliIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.m_up_ll:
                // Opens the upgrade explanation dialog; the row is made visible only when
                // upgradable months exist.
                new UpSvipDialog(getActivity()).show();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView, ending event delivery to this fragment.
        RxBus.get().unregister(this);
    }
}
