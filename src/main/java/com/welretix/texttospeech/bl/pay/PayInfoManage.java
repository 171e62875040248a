/*
 * Keeps the signed-in user's coin balance and membership status in step with the server through
 * one shared instance. consume() sends a coin spend to the server; when the server call fails or
 * earlier spends are still queued, the spend is appended to an encrypted local cache file.
 * update() fetches coin and VIP data and hands it to updateConsume(), which writes it to
 * UserBizInfo, KeychainManage and VoiceConfig, posts RxBus "refresh" events and may ask the caller
 * to show expiry tips. logout() clears local purchase state only when the server and local coin
 * counts agree.
 */
package com.welretix.texttospeech.bl.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.bizinterface.BizConsumeCoinsRequest;
import com.welretix.texttospeech.bl.bizinterface.BizGetConsumeInfoRequest;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeCoinInfo;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.coin.ConsumeManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.Des4Util;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.KeychainManage;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.my.utils.SPUtils;
import com.my.utils.log.Logging;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付信息管理
 */
public class PayInfoManage {

    private static PayInfoManage mSelf;
    private Context mContext;

    BizConsumeCoinsRequest mRequest;

    /**
     * Lazily creates one shared instance; the Context passed on the first call is kept for its
     * whole life, and later contexts are ignored.
     */
    public synchronized static PayInfoManage instance(Context context) {

        if (mSelf == null) {
            mSelf = new PayInfoManage(context);
        }

        return mSelf;
    }

    private PayInfoManage(Context context) {
        mContext = context;
        // One request object is built here and reused by every consume() call.
        mRequest = new BizConsumeCoinsRequest(mContext);
    }

    //消耗金币
    public void consume(OnConsumeCoinListener coinListener, final String consumecoins, final String descinfo, final String consumetype) {

        // Without a valid user, nothing is sent or cached and the listener is not called.
        if (!UserBizInfo.instance(mContext).isValid()) {
            return;
        }

        String filePath = CommonConfig.getConsumeCacheFilePath();
        File file = new File(filePath);
        // An existing cache file means earlier spends are still queued, so this spend is appended
        // after them and handed to ConsumeManager instead of the server; the listener gets no
        // callback on this path.
        if (file.exists()) {
            consumeCache(consumecoins, descinfo, consumetype);
            ConsumeManager.getInstance(mContext).consumeCoin();
            return;
        }

        mRequest.consumeCoin(new BizConsumeCoinsRequest.BizUpdateCoinsInfoListener() {
            @Override
            public void onSuccess(String info) {
                if (coinListener != null) {
                    coinListener.consumeSuccess();
                }
                // The server reply is parsed as the new coin total; a non-numeric reply throws
                // NumberFormatException before the keychain or the UI events are updated.
                UserBizInfo.instance(mContext).netCoins = Integer.parseInt(info);
                KeychainManage.instance(mContext).setLocalCoinCount(Integer.parseInt(info));
                RxBus.get().post("refresh", new RefreshEvent("coin"));
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
            }

            @Override
            public void onFailed(String info) {
                // On failure the spend is cached for later and the local count is lowered at once,
                // e.g. 100 stored with consumecoins "30" gives 70, so the UI reflects the spend.
                consumeCache(consumecoins, descinfo, consumetype);
                int coinsCount = KeychainManage.instance(mContext).getLocalCoinCount();
                KeychainManage.instance(mContext).setLocalCoinCount(coinsCount - Integer.parseInt(consumecoins));
                RxBus.get().post("refresh", new RefreshEvent("coin"));
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                if (coinListener != null) {
                    coinListener.consumeFailed();
                }

                Logging.v("PayInfoManage", "onFailed info==" + info);
            }
        }, consumecoins, descinfo, consumetype);
    }

    //保存耗金币缓存
    private void consumeCache(String consumecoins, String descinfo, String consumetype) {

        // The same path is checked in consume(), so both methods agree on whether a queue exists.
        final String filePath = CommonConfig.getConsumeCacheFilePath();
        boolean add = false;
        File file = new File(filePath);
        Gson gson = new Gson();
        ConsumeCoinInfo coinInfo;
        ConsumeCoinInfo coin = new ConsumeCoinInfo();
        coin.consumecoins = consumecoins;
        coin.consumetype = consumetype;
        coin.descinfo = descinfo;

        // A missing file starts a one-element list; otherwise the stored JSON is read back with
        // the same "consumeCache" label used when saving, and the new entry is appended.
        if (!file.exists()) {
            coinInfo = new ConsumeCoinInfo();
            List<ConsumeCoinInfo> list = new ArrayList<>();
            list.add(coin);
            coinInfo.list = list;
        } else {
            String result = CommonUtils.readRecordFileData(filePath, "consumeCache");
            coinInfo = gson.fromJson(result, ConsumeCoinInfo.class);
            coinInfo.list.add(coin);
        }
        // The whole list is serialized and encrypted on every save, with add set to false.
        FileUtil.saveFile(filePath, Des4Util.encrypt(gson.toJson(coinInfo), "consumeCache"), add);
    }


    //从服务器刷新金币及会员信息
    public void update(final String source, OnPayVipListener payVipListener) {

        // A signed-out user has membership fields reset to empty end times, status "-1" and SVIP
        // month "0", and the UI is told to refresh; the listener is never called here.
        if (!UserBizInfo.instance(mContext).isValid()) {
            VoiceConfig.getInstance(mContext).setVipEndTime("");
            VoiceConfig.getInstance(mContext).setVipStatus("-1");
            VoiceConfig.getInstance(mContext).setSVipEndTime("");
            VoiceConfig.getInstance(mContext).setSVipStatus("-1");
            VoiceConfig.getInstance(mContext).setUpSVipMonth("0");
            RxBus.get().post("refresh", new RefreshEvent("vip"));
            RxBus.get().post("refresh", new RefreshEvent("userinfo"));
            return;
        }

        // Without a network connection the method returns silently.
        if (!CommonUtils.isHasNet(mContext)) {
            return;
        }

        int consumeNums = VoiceConfig.getInstance(mContext).getConsumeNum();
        // The counter caps the retries below: each unchanged server reply bumps it and calls
        // update() again, and once it exceeds 20 it is reset to 0 and no further request is made.
        if (consumeNums > 20) {
            VoiceConfig.getInstance(mContext).setConsumeNum(0);
            return;
        }
        BizGetConsumeInfoRequest request = new BizGetConsumeInfoRequest(mContext);
        request.consumeInfo(new BizGetConsumeInfoRequest.BizGetConsumeInfoListener() {
            @Override
            public void onSuccess(ConsumeInfo info) {
                // After a coin purchase, an update index equal to the stored one means the server
                // data has not changed yet, so the request is repeated instead of overwriting
                // local state.
                if (source.equals("payCoin")) {
                    String localupdateindex = UserBizInfo.instance(mContext).serverupdateindexinclient;
                    if (localupdateindex.equals(info.coinsupdateindex)) {
                        int consumeNum = VoiceConfig.getInstance(mContext).getConsumeNum();
                        consumeNum++;
                        VoiceConfig.getInstance(mContext).setConsumeNum(consumeNum);
                        PayInfoManage.this.update(source, payVipListener);
                    } else {
                        updateConsume(payVipListener, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                    }
                } else if (source.equals("payVip")) {
                    // After a VIP purchase the same repeat happens while the server's VIP end time
                    // still equals the stored one.
                    String vipEndTime = VoiceConfig.getInstance(mContext).getVipEndTime();
                    if (info.vipendtime.equals(vipEndTime)) {
                        int consumeNum = VoiceConfig.getInstance(mContext).getConsumeNum();
                        consumeNum++;
                        VoiceConfig.getInstance(mContext).setConsumeNum(consumeNum);
                        PayInfoManage.this.update(source, payVipListener);
                    } else {
                        updateConsume(payVipListener, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                    }
                } else if (source.equals("paySVip")) {
                    // The SVIP case compares the SVIP end time in the same way.
                    String sVipEndTime = VoiceConfig.getInstance(mContext).getSVipEndTime();
                    if (info.svipendtime.equals(sVipEndTime)) {
                        int consumeNum = VoiceConfig.getInstance(mContext).getConsumeNum();
                        consumeNum++;
                        VoiceConfig.getInstance(mContext).setConsumeNum(consumeNum);
                        PayInfoManage.this.update(source, payVipListener);
                    } else {
                        updateConsume(payVipListener, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                    }
                } else {
                    // Any other source, including the empty string passed by logout(), applies the
                    // server data without comparing.
                    updateConsume(payVipListener, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                }
            }

            @Override
            public void onFailed(String info) {
                Logging.v("PayInfoManage", "onFailed info==" + info);
            }
        });
    }

    //更新会员信息
    private void updateConsume(OnPayVipListener payVipListener, String coins, String serverupdateindexinclient, String vipendtime, String vipStatus, String svipendtime, String sVipStatus) {
        // The stored update index is replaced first, so later "payCoin" checks compare against
        // this reply.
        UserBizInfo.instance(mContext).serverupdateindexinclient = serverupdateindexinclient;
        // An empty coin value is treated as 0 so that Integer.parseInt does not throw.
        if (StringUtil.isEmpty(coins))
            coins = "0";
        UserBizInfo.instance(mContext).netCoins = Integer.parseInt(coins);
        KeychainManage.instance(mContext).setLocalCoinCount(Integer.parseInt(coins));
        UserBizInfo.instance(mContext).saveToFile();


        // Empty status values default to "-1", the same value used for a signed-out user.
        if (StringUtil.isEmpty(vipStatus))
            vipStatus = "-1";

        if (StringUtil.isEmpty(sVipStatus))
            sVipStatus = "-1";

        VoiceConfig.getInstance(mContext).setVipEndTime(vipendtime);
        VoiceConfig.getInstance(mContext).setVipStatus(vipStatus);
        VoiceConfig.getInstance(mContext).setSVipEndTime(svipendtime);
        VoiceConfig.getInstance(mContext).setSVipStatus(sVipStatus);

        RxBus.get().post("refresh", new RefreshEvent("coin"));
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
        RxBus.get().post("refresh", new RefreshEvent("vip"));
        RxBus.get().post("refresh", new RefreshEvent("export"));

        // An active VIP or SVIP status resets the expiry-tip counter used below.
        if (vipStatus.equals("1") || sVipStatus.equals(("1"))) {
            int payNum = 0;
            SPUtils.put(mContext, "charge_num", payNum);
        }
        if (!StringUtil.isEmpty(vipendtime) || !StringUtil.isEmpty(svipendtime)) {
            String endVipRemain = "";
            if (!StringUtil.isEmpty(vipendtime)) {
                // convertTime output is parsed as a long and compared with
                // currentTimeMillis()/1000, so it is treated here as epoch seconds.
                endVipRemain = CommonUtils.convertTime(vipendtime, "yyyy-MM-dd HH:mm:ss");
            }
            // 会员到期时间，用于判断最终取的是会员还是超级会员的时间
            String endVipTime = endVipRemain;
            // When both end times exist, the later one is kept, e.g. VIP 1000 and SVIP 2000 give
            // 2000; with only an SVIP time, that time is used.
            if (!StringUtil.isEmpty(svipendtime)) {
                String endSVipRemain = CommonUtils.convertTime(svipendtime, "yyyy-MM-dd HH:mm:ss");
                if (!StringUtil.isEmpty(endVipRemain)) {
                    if (Long.parseLong(endVipRemain) - Long.parseLong(endSVipRemain) <= 0) {
                        endVipRemain = endSVipRemain;
                    }
                } else {
                    endVipRemain = endSVipRemain;
                }

            }
            //还剩三天
            if (Long.parseLong(endVipRemain) - System.currentTimeMillis() / 1000 > 0 && Long.parseLong(endVipRemain) - System.currentTimeMillis() / 1000 < 60 * 60 * 24 * 3) {
                // Tips 1 (VIP) and 2 (SVIP) are for memberships ending within the next 259200
                // seconds, which is three days.
                if (payVipListener != null) {
                    if (endVipRemain == endVipTime)
                        payVipListener.showTip(1, vipendtime);
                    else
                        payVipListener.showTip(2, svipendtime);
                }
            }
            //已到期
            if (Long.parseLong(endVipRemain) < System.currentTimeMillis() / 1000) {
                // Expired-membership tips 3 (VIP) and 4 (SVIP) are limited by the persisted
                // counter, which allows three tips (counts 0, 1, 2) until an active status resets
                // it.
                int payNum = (int) SPUtils.get(mContext, "charge_num", 0);
                if (payNum < 3) {
                    payNum++;
                    SPUtils.put(mContext, "charge_num", payNum);
                    if (payVipListener != null) {
                        if (endVipRemain == endVipTime)
                            payVipListener.showTip(3, vipendtime);
                        else
                            payVipListener.showTip(4, svipendtime);
                    }
                }
            }
        }
    }

    //退出登录
    public void logout(final OnCallBackTwoResult callBackTwoResult) {
        // Local purchase state is cleared only when the server coin count equals CoinManager's
        // count; otherwise a refresh is started and the caller is told to retry.
        if (UserBizInfo.instance(mContext).netCoins == CoinManager.instance(mContext).getCoinCount()) {
            KeychainManage.instance(mContext).setLocalCoinCount(0);
            KeychainManage.instance(mContext).setVoicePurchaseBit(0);
            VoiceConfig.getInstance(mContext).setIsDelAds(false);
            callBackTwoResult.onSuccess();
        } else {
            update("", null);
            callBackTwoResult.onFailed("网络异常，请稍候重试！");
        }
    }

    /**
     * Callbacks for consume(); neither is called when the user is invalid or the spend is only
     * queued.
     */
    public interface OnConsumeCoinListener {
        void consumeSuccess();

        void consumeFailed();
    }

    /**
     * Result callbacks for logout(), which calls exactly one of the two.
     */
    public interface OnCallBackTwoResult {
        void onSuccess();

        void onFailed(String info);
    }

    /**
     * The type is 1 to 4 as set in updateConsume(), and tip carries the raw VIP or SVIP end time
     * string.
     */
    public interface OnPayVipListener {
        void showTip(int type, String tip);
    }
}
