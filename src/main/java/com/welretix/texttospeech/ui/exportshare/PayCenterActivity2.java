/*
 * Lets the user choose how to pay for exporting one audio item: membership, coins, WeChat or
 * Alipay. Tapping an option sets mPayType and updates the tip text and selection icons, but
 * charges nothing. The pay button either opens the membership or coin purchase screen and closes
 * this one, or starts a cash payment through the WeChat or Alipay helper. Cash results arrive as
 * RxBus "refresh" events: "pay_cash" stores the order id, and "pay_export_success" starts polling
 * that order through mHandler. Polling checks the order up to six times, one second apart, and
 * exports the item once it is paid.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.wxpay.AlipayHelper;
import com.welretix.texttospeech.wxpay.WeixinPayHelper;
import com.welretix.texttospeech.common.share.ShareHelper;
import com.welretix.texttospeech.export.CloudRepository;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.order.OrderChecker;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.CoinsActivity;


public class PayCenterActivity2 extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_account_tv)
    TextView mAccountTv;
    @BindView(R.id.m_choice_vip_iv)
    ImageView mChoiceVipIv;
    @BindView(R.id.m_choice_coin_iv)
    ImageView mChoiceCoinIv;
    @BindView(R.id.m_choice_wx_iv)
    ImageView mChoiceWxIv;
    @BindView(R.id.m_choice_ali_iv)
    ImageView mChoiceAliIv;

    /**
     * Starts as VIP so it matches the tip text set in initViews. Alipay has no named constant and
     * is written as the literal 4 here, in onClick and in updatePayTypeIcons.
     */
    int mPayType = PAY_TYPE_VIP; //1VIP、2金币、3微信、4支付宝

    int mCoinPrice;
    /**
     * Cash price in yuan, derived in initViews as mCoinPrice / 10 with integer division. For
     * example, 95 coins gives 9 yuan.
     */
    int mPrice;

    private Bus mBus;

    private static final int PAY_TYPE_VIP = 1;
    private static final int PAY_TYPE_COIN = 2;
    private static final int PAY_TYPE_WECHAT = 3;

    /**
     * Message codes handled by mHandler. MSG_CHECK_ORDER runs one poll, and MSG_ORDER_PAID
     * finishes the export.
     */
    private static final int MSG_ORDER_PAID = 5;
    private static final int MSG_CHECK_ORDER = 4;

    /**
     * The item being paid for, read from the "data" intent extra. It is changed in place before it
     * is handed to ExportRecorder and CloudRepository.
     */
    private AudioItem mPayInfo;
    private String mPendingUrl = null;
    private boolean mIsPaying = false;

    private int mUnusedCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_center2;
    }

    @OnClick({2131165582, 2131165873, 2131165596, 2131165593, 2131165990, 2131165566, 2131165824})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_buy_vip_ll:
                mPayType = PAY_TYPE_VIP;
                mTipTv.setText("开通会员或单条付费\n即可导出和分享作品");
                updatePayTypeIcons();
                break;
            case R.id.m_buy_coin_ll:
                mPayType = PAY_TYPE_COIN;
                mTipTv.setText("导出文件需" + mCoinPrice + "金币");
                updatePayTypeIcons();
                break;
            case R.id.m_wechat_ll:
                mPayType = PAY_TYPE_WECHAT;
                mTipTv.setText("需支付金额 " + mPrice + "元");
                updatePayTypeIcons();
                break;
            case R.id.m_alipay_ll:
                mPayType = 4;
                mTipTv.setText("需支付金额 " + mPrice + "元");
                updatePayTypeIcons();
                break;
            case R.id.m_back_iv:
                finish();
                break;
            // The VIP and coin choices leave this screen. The cash choices keep it open, because
            // the activity must stay registered on RxBus to receive the payment events. Both cash
            // helpers receive the price in yuan and the value 4.
            case R.id.m_pay_tv:
                Intent intent = new Intent();
                if (mPayType == 1) {
                    intent.setClass(this, ChargeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (mPayType == PAY_TYPE_COIN) {
                    intent.setClass(this, CoinsActivity.class);
                    startActivity(intent);
                    finish();
                } else if (mPayType == PAY_TYPE_WECHAT) {
                    WeixinPayHelper.getInstance(this).payCash(this,
                            mPrice, 4);
                } else if (mPayType == 4) {
                    AlipayHelper.getInstance(this)
                            .pay(this, mPrice,
                                    4);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the bus subscription made in initViews. The next line removes pending poll
        // messages, so a delayed check cannot run after the activity is gone.
        RxBus.get().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            })
    public void onRefresh(final MusicWorkEvent event) {
        String tag = event.tag;
        if (tag.equals("pay_export_success")) {
            // Starts polling at once. Each poll increments mPollCount and schedules the next one
            // only while the order is still unpaid.
            mHandler.sendEmptyMessage(MSG_CHECK_ORDER);
        } else if (tag.equals("pay_cash")) {
            // Saved so that later calls to queryPayResult check this order.
            orderId = event.getMessage();
            mPayInfo.needRefresh = true; //需要刷新请求订单后文件
            mPayInfo.orderId = orderId;
            ExportRecorder.getInstance(this).generateSilentAudio(mPayInfo);
        }
    }

    /**
     * Shows the red mark on the icon that matches mPayType and the unselected mark on the other
     * three.
     */
    private void updatePayTypeIcons() {
        mChoiceVipIv
                .setImageResource(mPayType == PAY_TYPE_VIP ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        mChoiceCoinIv
                .setImageResource(mPayType == PAY_TYPE_COIN ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        mChoiceWxIv
                .setImageResource(mPayType == PAY_TYPE_WECHAT ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        mChoiceAliIv
                .setImageResource(mPayType == 4 ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
    }

    String orderId;

    int mPollCount = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks the item exported, resets its progress, regenerates its audio and records
                // the purchase. It then posts "export" and "export2" refresh events for other
                // screens before closing.
                case MSG_ORDER_PAID:
                    //导出文件
                    mPayInfo.exported = true;
                    mPayInfo.progress = 0;
                    ExportRecorder.getInstance(PayCenterActivity2.this)
                            .generateSilentAudio(mPayInfo);
                    //标记为已购买
                    CloudRepository.getInstance(PayCenterActivity2.this)
                            .purchase(mPayInfo);
                    //更新视图
                    RxBus.get().post("refresh", new MusicWorkEvent("export"));
                    RxBus.get().post("refresh", new MusicWorkEvent("export2"));
                    finish();
                    break;
                case MSG_CHECK_ORDER:
                    //轮询订单状态，最多6次
                    if (mPollCount < 6) {
                        mPollCount++;
                        queryPayResult();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    private void queryPayResult() {
        new OrderChecker(this).checkOrder(orderId,
                new HttpCallback() {
                    @Override
                    public void onFailed(String reason) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        // Only the string "2" counts as paid. Any other result schedules another
                        // check after 1000 ms, and that check is again limited by mPollCount.
                        if (result.equals("2")) {
                            //已支付
                            mHandler.sendEmptyMessage(MSG_ORDER_PAID);
                        } else {
                            mHandler.sendEmptyMessageDelayed(MSG_CHECK_ORDER, 1000);
                        }
                    }

                    @Override
                    public void onFailed(String factCode, String reason) {
                        ErrorDispatcher.dispatch(this, factCode, reason);
                    }
                });
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);

        CommonUtils.applyStatusBarPadding(this, mRootLl);

        Intent intent = getIntent();

        // The caller must pass an AudioItem under "data", because the price lookup below reads its
        // anchor fields.
        mPayInfo = (AudioItem) intent.getSerializableExtra("data");

        mTitleTv.setText("支付中心");
        mRightTv.setVisibility(View.GONE);

        // Only the first entry of the returned array is used, as the coin price. The cash price is
        // derived from it.
        int[] costs = AnchorManager.instance()
                .getAnchorPriceById(mPayInfo.anchorId, mPayInfo.anchorType);
        mCoinPrice = costs[0];
        mPrice = mCoinPrice / 10;
        mAccountTv.setText("(账户金币:" + ShareHelper.getAccount(this)
                .getCoinBalance() + ")");

        // Same text as the VIP branch in onClick, matching the default mPayType.
        mTipTv.setText("开通会员或单条付费\n即可导出和分享作品");
    }
}
