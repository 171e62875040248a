/*
 * Shows the super-VIP purchase page. It has a grid of charge plans passed in through arguments, a
 * grid of feature tiles, a tip text with colored and clickable agreement links, a coupon row with
 * a countdown, and two payment-method rows. The price state (money, originPrice, productName,
 * month) is set from the first plan when the view is built. After that it is rewritten by plan
 * taps and by "refresh" bus events that deliver, consume or expire a coupon. The pay button reads
 * that state and hands it to the payment manager picked by the pay field. Bus registration starts
 * in onCreateView and ends in onDestroy.
 */
package com.welretix.texttospeech.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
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
import com.welretix.texttospeech.common.config.ServerSetting;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.bizinterface.model.CouponInfos;
import com.welretix.texttospeech.bl.coin.ChargeManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.AliPayManage;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.dialog.CustomAskDialog;
import com.welretix.texttospeech.ui.adapter.PowerAdapter;
import com.welretix.texttospeech.ui.adapter.VipAdapter;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.my.utils.SPUtils;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class SVipFragment extends Fragment implements View.OnClickListener{

    GridViewForScrollView mVipGv;TextView mPayTv;TextView mPriceTv;
    LinearLayout mChoiceWxLl; LinearLayout mChoiceAliLl;
    ImageView mChooseWxIv; ImageView mChooseAliIv;
    LinearLayout mGetCouponLl; TextView mCouponPriceTv;
    CountdownView mCouponTimeTv;
    TextView mCouponNameTv; GridViewForScrollView mPowerGv;
    TextView mTipTv;
    List<ChargeInfo> items;
    /**
     * Selects the payment manager: 1 routes the pay button to WXPayManage and any other value to
     * AliPayManage. It starts at 2 and only the two payment rows change it.
     */
    private int pay=2;
    private int buy_vip=1;
    /**
     * Holds the tapped plan position; the grid's actual selection is tracked in vipAdapter.index,
     * which is what plan taps and coupon_over read.
     */
    private int index=0;
    String fileName;
    VipAdapter vipAdapter;
    PowerAdapter powerAdapter;
    boolean showRuler=false;
    /**
     * True while the coupon discount is folded into money. Plan taps and coupon_get set it, and
     * the pay button clears it when money is below 90.
     */
    boolean choiceCoupon=false;
    /**
     * Set once the pay button starts a payment; pay_vip_success consumes the coupon only when this
     * is true.
     */
    boolean isPay=false;

    /**
     * The two arrays each hold 12 entries in matching order, so entry i of infos and entry i of
     * imags belong together.
     */
    String[] infos= {"金牌主播", "免费导出", "循环播放", "背景音乐","音频变声","小语种",
            "情绪主播","音频剪辑","格式转换","音量放大",
            "音频拼接","尊贵标识"};
    int[] imags={R.mipmap.icon_svip_anchor,R.mipmap.icon_svip_export, R.mipmap.icon_svip_loop,R.mipmap.icon_svip_music,R.mipmap.icon_svip_sound,R.mipmap.icon_svip_lg,
            R.mipmap.icon_svip_degree, R.mipmap.icon_svip_cut,R.mipmap.icon_svip_format,R.mipmap.icon_svip_volume,
            R.mipmap.icon_svip_combine,R.mipmap.icon_svip_tag};

    public SVipFragment(){}

    /**
     * 创建
     */
    public static SVipFragment newInstance(List<ChargeInfo> items) {
        SVipFragment fragment = new SVipFragment();
        Bundle args = new Bundle();
        args.putSerializable("svips",(Serializable) items);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
          // Registering here means onRefresh can receive coupon events as soon as the view exists;
          // onDestroy undoes it.
          View view=inflater.inflate(R.layout.fragment_svip,null);
          RxBus.get().register(this);
          initView(view);
          return view;
    }

    private void initView(View view) {
        // Without arguments items stays null, the price block below is skipped and VipAdapter
        // receives null.
        if (getArguments()!=null) {
            items = (List<ChargeInfo>) getArguments().getSerializable("svips");
        }
        mVipGv=view.findViewById(R.id.m_vip_gv);
        mPayTv=view.findViewById(R.id.m_pay_tv); mPriceTv=view.findViewById(R.id.m_price_tv);
        mChoiceWxLl=view.findViewById(R.id.m_wxpay_ll); mChoiceAliLl=view.findViewById(R.id.m_alipay_ll);
        mChooseWxIv=view.findViewById(R.id.m_choose_wx_iv);mChooseAliIv=view.findViewById(R.id.m_choose_ali_iv);
        mGetCouponLl=view.findViewById(R.id.m_get_coupon_ll); mCouponPriceTv=view.findViewById(R.id.m_coupon_price_tv);
        mCouponTimeTv=view.findViewById(R.id.m_coupon_time_tv);mCouponNameTv=view.findViewById(R.id.m_coupon_name_tv);
        mPowerGv=view.findViewById(R.id.m_power_gv);
        mTipTv=view.findViewById(R.id.m_tip_tv);
        mPayTv.setOnClickListener(this);
        mChoiceWxLl.setOnClickListener(this); mChoiceAliLl.setOnClickListener(this);
        initData();

    }
    private void initData() {
        powerAdapter=new PowerAdapter(getActivity());
        powerAdapter.setInfos(infos);
        powerAdapter.setImags(imags);
        mPowerGv.setAdapter(powerAdapter);

        String tip="1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、用户开通会员之前，本品提供免费试听服务，请试听满意后开通会员。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、开通特权则默认您已同意语声《用户协议》、《隐私协议》及《特权服务协议》。\n" +
                "5、特权时长中,1个月=30天。\n"+
                "如有其他疑问，请前往意见反馈";
        // The span offsets below are character positions inside tip. Any change to the tip wording
        // shifts the text under them, so they must be recounted, and an end past the string length
        // makes setSpan throw.
        SpannableStringBuilder style=new SpannableStringBuilder(tip);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")),59,
                65,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")),
                99,107,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span =new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each link range gets both a ClickableSpan and a color span over identical offsets, so
        // the same characters are tappable and colored.
        style.setSpan(userClick,146,152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span,146,152,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span1 =new ForegroundColorSpan(Color.parseColor("#0099FF"));
        style.setSpan(privatyClick,153,159, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span1,153,159,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 =new ForegroundColorSpan(Color.parseColor("#0099FF"));
        style.setSpan(vipClick,160,168, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span2,160,168,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it
        // their onClick never runs.
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipTv.setText(style);
        // Whether the coupon file exists is what marks a coupon as still held. Plan taps check it
        // through fileName.
        fileName= CommonConfig.getCouponFilePath();

        if (items!=null && items.size()>0) {
            // Example: promotion price "30" and coupon price "5" give the float 25.0, and string
            // concatenation makes money "25.0". originPrice keeps "30" for the payment call.
            if (choiceCoupon){
                String price= ""+(Float.parseFloat(items.get(0).getPromotionPrice())- Float.parseFloat(couponInfos.price));
                originPrice=items.get(0).getPromotionPrice();
                money = price;
            }else {
                originPrice=money = items.get(0).getPromotionPrice();
            }
            mPriceTv.setText("总计：￥" + money);
            productName = items.get(0).getProductId();
            month = items.get(0).getQuantity();

            // More than three plans are laid out in two columns with wider margins; three or fewer
            // fit in three columns with no vertical spacing.
            if (items.size()>3){
                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(DisplayUtil.dip2px(50,getActivity()),DisplayUtil.dip2px(20,getActivity()),DisplayUtil.dip2px(50,getActivity()),DisplayUtil.dip2px(25,getActivity()));
                mVipGv.setLayoutParams(param);
                mVipGv.setHorizontalSpacing(DisplayUtil.dip2px(30,getActivity()));
                mVipGv.setVerticalSpacing(DisplayUtil.dip2px(25,getActivity()));
                mVipGv.setNumColumns(2);
            }else {
                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(DisplayUtil.dip2px(20,getActivity()),DisplayUtil.dip2px(18,getActivity()),DisplayUtil.dip2px(20,getActivity()),DisplayUtil.dip2px(25,getActivity()));
                mVipGv.setLayoutParams(param);
                mVipGv.setHorizontalSpacing(DisplayUtil.dip2px(15,getActivity()));
                mVipGv.setVerticalSpacing(DisplayUtil.dip2px(0,getActivity()));
                mVipGv.setNumColumns(3);
            }
        }

        vipAdapter=new VipAdapter(getActivity());
        vipAdapter.setItems(items);
        mVipGv.setAdapter(vipAdapter);
        mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already-selected plan does nothing. Otherwise money and originPrice
                // are reset to the plan's promotion price before the coupon decision.
                if (vipAdapter.index!=position) {
                    index=position;
                    money = items.get(position).getPromotionPrice();
                    productName = items.get(position).getProductId();
                    originPrice=money;
                    month=items.get(position).getQuantity();
                    File file=new File(fileName);
                    // A coupon counts only when its file exists and a coupon object has arrived
                    // through coupon_get.
                    if (file.exists() && couponInfos!=null){
                        choiceCoupon=true;
                    }else{
                        choiceCoupon=false;
                    }
                    // The discount is applied only to plans priced above 90. Example: "98" with
                    // coupon "10" gives "88.0", while "68" stays "68" with choiceCoupon still
                    // true; the pay button then clears it because 68 is below 90.
                    if (Float.parseFloat(money)>90 && choiceCoupon){
                        String price= ""+(Float.parseFloat(items.get(position).getPromotionPrice())- Float.parseFloat(couponInfos.price));
                        money=price;
                        choiceCoupon=true;
                    }
                    mPriceTv.setText("总计：￥"+money);
                    // Updating the adapter index redraws the selection and feeds the comparison on
                    // the next tap.
                    vipAdapter.index=position;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Price state shared by initData, plan taps, onRefresh and the pay button. money is the amount
     * to charge and originPrice the undiscounted price; both are strings that are parsed as
     * numbers wherever they are used.
     */
    CouponInfos couponInfos;
    String money;
    String productName;
    String month;
    String originPrice;
    /**
     * Handles "refresh" bus events on the main thread, branching on the event's type string; types
     * this fragment does not know are ignored.
     */
    @Subscribe(
            tags = {
                    @Tag(value = "refresh")
            }, thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event){
        String picChoice=event.type;
        if (picChoice.equals("pay_vip_success")){
            fileName=CommonConfig.getCouponFilePath();
            File file=new File(fileName);
            // A coupon is consumed only by a payment started here with the discount applied.
            // Deleting the file and posting coupon_use also reaches this same method, which hides
            // the coupon row.
            if (isPay && choiceCoupon && file.exists()) {
                file.delete();
                RxBus.get().post("refresh", new RefreshEvent("coupon_use"));
            }
        }else if (picChoice.equals("coupon_get")){
            // SVIP users never see the coupon row. Because of the early return, couponInfos is not
            // stored for them.
            if (ChargeManager.getInstance(getActivity()).isSVip()) {
                mGetCouponLl.setVisibility(View.GONE);
                return;
            }
            File file=new File(CommonConfig.getCouponFilePath());
            couponInfos=event.getCoupon();
            mCouponPriceTv.setText(""+ CommonUtils.setFormat("#.##",couponInfos.price));
            mCouponNameTv.setText(couponInfos.desc);
            // The discount is computed against the first plan, as in initData, rather than the
            // plan currently selected in the grid.
            if (file.exists() && items.size()>0){
                String price= ""+(Float.parseFloat(items.get(0).getPromotionPrice())- Float.parseFloat(couponInfos.price));
                originPrice=items.get(0).getPromotionPrice();
                money=price;
                choiceCoupon=true;
                mGetCouponLl.setVisibility(View.VISIBLE);
                mPriceTv.setText("总计：￥"+money);
                // Times are epoch seconds. Example: end_time 3600 seconds ahead gives timeDiff
                // 3600, and the countdown starts at 3,600,000 ms because start takes milliseconds.
                long currentTime=System.currentTimeMillis()/1000;
                long timeDiff=Long.parseLong(couponInfos.end_time) - currentTime;
                if (timeDiff<0){
                    mGetCouponLl.setVisibility(View.GONE);
                }else {
                    // allTime is the coupon's whole validity span in seconds. Under an hour and
                    // under a day both show hours, minutes and seconds; 86400 seconds or more also
                    // shows days.
                    long allTime=Long.parseLong(couponInfos.end_time)-Long.parseLong(couponInfos.start_time);
                    DynamicConfig.Builder builder=new DynamicConfig.Builder();
                    if (allTime<60*60){
                        builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    } else if (allTime<60*60*24){
                        builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    } else{
                        builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    }
                    DynamicConfig config=builder.build();
                    mCouponTimeTv.dynamicShow(config);
                    mCouponTimeTv.start(timeDiff*1000);
                    // When the countdown reaches zero, the fragment posts coupon_over, which this
                    // method handles below along with any other subscriber.
                    mCouponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            RxBus.get().post("refresh", new RefreshEvent("coupon_over"));
                        }
                    });
                }

            }
        }else if (picChoice.equals("coupon_use")){
            mGetCouponLl.setVisibility(View.GONE);
        }else if (picChoice.equals("coupon_over")){
            // An expired coupon is discarded by deleting its file and hiding the row. The price
            // then reverts to the selected plan (vipAdapter.index), and the pay label is rebuilt
            // from that plan's quantity.
            File file=new File(CommonConfig.getCouponFilePath());
            file.delete();
            mGetCouponLl.setVisibility(View.GONE);
            originPrice=money=items.get(vipAdapter.index).getPromotionPrice();
            month=items.get(vipAdapter.index).getQuantity();
            mPayTv.setText("立即升级"+month+"个月会员");
        }
    }
    /**
     * The three link spans open HelpActivity with a title and a page address passed through
     * ServerSetting.url. As field initializers they exist before initData attaches them.
     */
    ClickableSpan privatyClick=new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startThis(getActivity(), getActivity().getString(R.string.app_name)+"隐私政策", ServerSetting.url("http://www.voiceapp.example/app/default/privacy/yyhczs_privacy.html"));

        }

    };
    ClickableSpan userClick=new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startThis(getActivity(), "用户服务条款", ServerSetting.url("http://www.voiceapp.example/app/default/userstatement/yyhczs_user_statement.html"));
        }


    };
    ClickableSpan vipClick=new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startThis(getActivity(), "会员服务协议", ServerSetting.url("http://www.voiceapp.example/app/default/vip-privacy/yyhczs_membership_agreement.html"));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_pay_tv:
                // Payment requires a valid logged-in user; otherwise a login prompt is shown
                // instead.
                if (UserBizInfo.instance(getActivity()).isValid()) {
                    // At pay time a price below 90 drops the coupon. With the coupon still
                    // applied, an already-expired end_time reverts money to originPrice before
                    // both are parsed as doubles for the payment manager.
                    if (Float.parseFloat(money)<90){
                        choiceCoupon=false;
                    }
                    if (choiceCoupon){
                        long currentTime=System.currentTimeMillis()/1000;
                        long timeDiff=Long.parseLong(couponInfos.end_time) - currentTime;
                        if (timeDiff<=0){
                            money=originPrice;
                        }
                    }
                    isPay=true;
                    if (pay==1) {
                        WXPayManage.instance(getActivity()).payVip(productName, "2", Double.parseDouble(money), Double.parseDouble(originPrice),buy_vip, getActivity());
                    } else {
                        AliPayManage.instance(getActivity()).payVip(productName, "2", Double.parseDouble(money), Double.parseDouble(originPrice), buy_vip, getActivity());
                    }
                } else{
                    // On OK the user goes to PreLoginActivity when the stored isWeixinInstalled
                    // flag is true, otherwise to LoginActivity.
                    final CustomAskDialog dialog = new CustomAskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                        @Override
                        public void onClickOk() {
                            if ((boolean) SPUtils.get(getActivity(), "isWeixinInstalled", false)) {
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
            // Each payment row sets pay and swaps the two checkmark images so that exactly one
            // appears chosen.
            case R.id.m_wxpay_ll:
                pay = 1;
                mChooseWxIv.setImageResource(R.mipmap.icon_choice_red);
                mChooseAliIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                pay = 2;
                mChooseWxIv.setImageResource(R.mipmap.icon_unchoose);
                mChooseAliIv.setImageResource(R.mipmap.icon_choice_red);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView so the bus stops delivering to a destroyed
        // fragment.
        RxBus.get().unregister(this);
    }
}
