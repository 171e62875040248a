/*
 * Starts WeChat payments for several kinds of purchase and reacts once a payment completes. Each
 * pay method stores its amounts and a numeric type in the shared singleton, shows a progress
 * dialog, asks BizWXPayOrderRequest for a server order, and on success fills a PayReq from the
 * returned fields and hands it to the WeChat API. On failure the server message goes through a
 * handler that shows it as a toast. onResp reads the type and vipType left by the most recent pay
 * call, so its outcome depends on which pay method ran last. isWeixinInstalled checks for the
 * WeChat package and caches a positive answer in preferences.
 */
package com.welretix.texttospeech.bl.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.bizinterface.BizWXPayOrderRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.my.utils.SPUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * One process-wide instance holds the state of the latest pay call. Every pay method writes the
 * same fields, so a second pay call made before onResp replaces the first call's type, fee and
 * vipType.
 */
public class WXPayManage {
    private static WXPayManage mSelf;
    private IWXAPI api;
    private Context mContext;
    public PayReq req;
    String tradeId;
    /**
     * Selects the onResp branch: 0 for coin purchases, 3 for real-name verification, 4 for export,
     * 5 for the text package, and any other value, including the 1 set by payUpSVip, for the
     * delayed VIP refresh.
     */
    private int type = 0;
    private int addCoins = 10;
    private double mLastFee;//最终价格
    private double originPrice;//原始价格
    RealInfo realInfo;//实名认证
    /**
     * The value "2" makes onResp record an SVIP purchase; any other value records a plain VIP
     * purchase.
     */
    String vipType;
    private WXPayManage(Context context) {
        mContext = context;
        // The API object is built from the context given to the first instance call; later pay
        // calls replace mContext but keep this api.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * matters only on that first call.
     */
    public synchronized static WXPayManage instance(Context context) {
        if (mSelf == null) {
            mSelf = new WXPayManage(context);
        }
        return mSelf;
    }

    //在线配音 和 字符购买
    public void pay(String airChange, double mLastFee, int type, int adds, Context mContext) {
        // These fields are what onResp reads after the payment, so they must be set before the
        // order request starts.
        this.mContext = mContext;
        this.mLastFee = mLastFee;
        this.type = type;
        this.addCoins = adds;
        // The dialog is dismissed in both callbacks, after sendReq on success and before the toast
        // on failure.
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        new BizWXPayOrderRequest(mContext).start(new BizWXPayOrderRequest.BizWXPayOrderListener() {
            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String pack, String traceId, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = pack;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                // The app id is registered with WeChat again before each sendReq.
                api.registerApp("YOUR_WX_APP_ID");
                api.sendReq(req);
                dialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                // The failure text is posted to mHandlerPayResult, so the toast is shown on the
                // looper thread that handler is bound to.
                Message val = new Message();
                val.obj = msg;
                mHandlerPayResult.sendMessage(val);
            }
        }, mLastFee, airChange);
    }


    //公有云 vip和s-vip 通用 vipType 为"2"时是svip
    public void payVip(String auth, String vipType, double mLastFee, double originPrice, int type, Context mContext) {
        this.mContext = mContext;
        this.type = type;
        this.mLastFee = mLastFee;
        this.vipType = vipType;
        this.originPrice = originPrice;
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        // The auth value and vipType go to the order request together with the final and original
        // prices.
        new BizWXPayOrderRequest(mContext).payVip(new BizWXPayOrderRequest.BizWXPayOrderListener() {
            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String pack, String extra, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = pack;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WX_APP_ID");
                api.sendReq(req);
                dialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message val = new Message();
                val.obj = msg;
                mHandlerPayResult.sendMessage(val);
            }
        }, mLastFee, originPrice, vipType, auth);
    }

    //公有云 升级svip
    public void payUpSVip(String auth, String type, double mLastFee, double originPrice, Context mContext) {
        this.mContext = mContext;
        this.mLastFee = mLastFee;
        // Type 1 and vipType "2" send onResp down its delayed branch, where it records an SVIP
        // purchase. The String parameter named type is only forwarded to the order request and
        // does not change this int field.
        this.type = 1;
        this.vipType = "2";
        this.originPrice = originPrice;
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        // The upgrade order carries the final price, the original price, the caller's type string
        // and the auth value.
        new BizWXPayOrderRequest(mContext).payUpSVip(new BizWXPayOrderRequest.BizWXPayOrderListener() {
            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String pack, String extra, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = pack;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WX_APP_ID");
                api.sendReq(req);
                dialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message val = new Message();
                val.obj = msg;
                mHandlerPayResult.sendMessage(val);
            }
        }, mLastFee, originPrice, type, auth);
    }

    public void payExport(Context mContext, double mLastFee, int type) {
        this.mContext = mContext;
        this.mLastFee = mLastFee;
        this.type = type;
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        // The export order is created from the final fee alone.
        new BizWXPayOrderRequest(mContext).payExport(new BizWXPayOrderRequest.BizWXPayOrderListener() {
            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String pack, String traceId, String sign) {
                req = new PayReq();
                // The trade id is published on the "refresh" tag as a "pay_cash" event before
                // WeChat is launched, so subscribers get it whether or not the user finishes
                // paying.
                tradeId = traceId;
                RefreshEvent event = new RefreshEvent("pay_cash");
                event.setTradeno(tradeId);
                RxBus.get().post("refresh", event);
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = pack;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WX_APP_ID");
                api.sendReq(req);
                dialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message val = new Message();
                val.obj = msg;
                mHandlerPayResult.sendMessage(val);
            }
        }, mLastFee);
    }

    /**
     * No fee is stored here; the order is built from realInfo, and type 3 is what makes onResp
     * post "pay_real_success".
     */
    public void payReal(RealInfo realInfo, int type, Context mContext) {
        this.mContext = mContext;
        this.realInfo = realInfo;
        this.type = type;
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        new BizWXPayOrderRequest(mContext).payReal(new BizWXPayOrderRequest.BizWXPayOrderListener() {
            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String pack, String traceId, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = pack;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WX_APP_ID");
                api.sendReq(req);
                dialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message val = new Message();
                val.obj = msg;
                mHandlerPayResult.sendMessage(val);
            }
        }, realInfo);
    }

    /**
     * vipType is not set here, so the value forwarded at the end is whatever an earlier payVip or
     * payUpSVip call left in the field.
     */
    public void payTextPackage(String airchange, double mLastFee, double originPrice, int type, Context mContext) {
        this.mContext = mContext;
        this.type = type;
        this.mLastFee = mLastFee;
        this.originPrice = originPrice;
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        new BizWXPayOrderRequest(mContext).payTextPackage(new BizWXPayOrderRequest.BizWXPayOrderListener() {
            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String pack, String traceId, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = pack;
                req.sign = sign;
                req.extData = "app data";
                api.registerApp("YOUR_WX_APP_ID");
                api.sendReq(req);
                dialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message val = new Message();
                val.obj = msg;
                mHandlerPayResult.sendMessage(val);
            }
        }, mLastFee, originPrice, vipType, airchange);
    }

    /**
     * Example: after payUpSVip, type is 1, so the else branch waits 2000 ms, resets the consume
     * count, posts "pay_vip_success" and, since vipType is "2", updates with "paySVip".
     */
    public void onResp() {
        if (type == 0) {
            // For coin purchases the consume count is reset right away and the stored pay info is
            // refreshed under the "payCoin" key.
            VoiceConfig.getInstance(mContext).setConsumeNum(0);
            PayInfoManage.instance(mContext).update("payCoin", null);
        } else if (type == 3) {
            //实名认证发送消息
            RxBus.get().post("refresh", new RefreshEvent("pay_real_success"));
        } else if (type == 4) {
            //导出付费成功
            RxBus.get().post("refresh", new RefreshEvent("pay_export_success"));
        } else if (type == 5) {
            // Subscribers to "refresh" hear of the text package purchase before the pay info
            // update runs.
            RxBus.get().post("refresh", new RefreshEvent("pay_char_success"));
            //更新用户权益状态提示
            PayInfoManage.instance(mContext).update("", null);
        } else {
            //延迟2秒后刷新vip状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoiceConfig.getInstance(mContext).setConsumeNum(0);
                    RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                    // Only the exact string "2" selects the SVIP update.
                    if (vipType.equals("2"))
                        //更新用户权益状态提示
                        PayInfoManage.instance(mContext).update("paySVip", null);
                    else
                        PayInfoManage.instance(mContext).update("payVip", null);
                }
            }, 2000);
        }
    }


    /**
     * Built during field initialization, so it is bound to the looper of the thread that first
     * constructs the singleton.
     */
    private Handler mHandlerPayResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Only a true result is stored, so while WeChat is missing every call scans the installed
     * packages, and once it has been found this method returns true without scanning again.
     */
    public static boolean isWeixinInstalled(Context context) {
        boolean isInstalled = (Boolean) SPUtils.get(context, "isWeixinInstalled", false);
        if (isInstalled)
            return true;
        else {
            String WECAHT_PACKAGENAME = "com.tencent.mm";

            //获取所有已安装程序的包信息
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            // A null package list is treated like an empty one, and the method falls through to
            // false.
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals(WECAHT_PACKAGENAME)) {
                        // The flag is saved before returning, so later calls return early from the
                        // preference check.
                        SPUtils.put(context, "isWeixinInstalled", true);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
