/*
 * Starts WeChat payments for several kinds of order through one shared helper. Each pay method
 * stores the payment kind and the amounts in the singleton's fields, shows a progress dialog, and
 * asks OrderApi for a prepay order. On success it fills a PayReq from the returned fields and
 * sends it through the IWXAPI; on failure it posts the server's description to a Handler, which
 * shows it as a toast. onPayFinished later reads the stored payType and payMode to notify the rest
 * of the app, so it acts on whichever pay call ran last. A second pay call before the first
 * finishes overwrites payType, payMode and context.
 */
package com.welretix.texttospeech.wxpay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.callback.OrderApi;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import com.my.utils.SPUtils;

public class WeixinPayHelper {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static WeixinPayHelper instance;
    /**
     * Built once, in the constructor, with the context from the first getInstance call.
     */
    private IWXAPI wxApi;
    /**
     * Public, and replaced by a fresh request in every successful order callback.
     */
    public PayReq req;

    private Context context;

    /**
     * Chooses the branch in onPayFinished: 0, 3, 4 and 5 have their own branches, and any other
     * value goes to the delayed VIP branch. That includes the 1 that paySVip sets.
     */
    private int payType = 0;
    /**
     * Read with equals in the VIP branch of onPayFinished, so it must be non-null when that branch
     * runs. Only payOrder and paySVip assign it.
     */
    String payMode;
    private double amount;
    private double unitPrice;
    /**
     * Starts at 10 and is replaced only by payByCount.
     */
    private int quantity = 10;
    /**
     * The extdata returned for the most recent cash order.
     */
    String orderNo;
    RealInfo realInfo;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the context stored by the latest pay call, or the constructor's context if no
            // pay call has run yet.
            Toast.makeText(context, ((String) msg.obj), Toast.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * Scans every installed package for an exact match on "com.tencent.mm". A false result is not
     * stored, so each later call scans again until WeChat is found. Once true is cached, the list
     * is no longer checked.
     */
    public static boolean isWeixinInstalled(Context context) {
        // a positive result is cached in the preferences
        Boolean wxInstalled = (Boolean)SPUtils.get(context, "isWeixinInstalled", false);
        if(wxInstalled) return true;

        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    SPUtils.put(context, "isWeixinInstalled", true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps the caller's context as given until a pay method replaces it with the application
     * context.
     */
    private WeixinPayHelper(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is ignored on every later call.
     */
    public static synchronized WeixinPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinPayHelper(context);
        }
        return instance;
    }

    /**
     * The months argument becomes payMode, which onPayFinished compares with "2" if payType leads
     * to the VIP branch. price, amount2, months and scene are forwarded to the order request.
     */
    public void payOrder(String scene, String months, double price, double amount2, int payType, Context context) {
        // The helper keeps only the application context, but the dialog below is shown with the
        // passed context, because a dialog needs a window.
        this.context = context.getApplicationContext();
        this.payType = payType;
        this.unitPrice = price;
        this.payMode = months;
        this.amount = amount2;

        final ProgressDialog dialog = ProgressDialog.show(context, null,
                "获取订单中...");

        OrderApi orderApi = new OrderApi(context);
        orderApi.requestOrder(new OrderApi.PrepayCallback() {
            @Override
            public void onFailed(String descr) {
                dialog.dismiss();

                Message msg = new Message();
                msg.obj = descr;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String extdata, String sign) {
                // Copies the server's prepay fields into the request. appId is a constant, and
                // extData is the fixed text "app data", not the extdata the server returned.
                req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                // The app is registered before every send, so the request goes out even if no
                // earlier registration happened.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                // The dialog is dismissed only after the request has been handed to WeChat.
                dialog.dismiss();
            }
        }, price, amount2, months, scene);
    }

    /**
     * Stores the amount in unitPrice and leaves payMode untouched, so a VIP-branch payType here
     * relies on payMode from an earlier call.
     */
    public void payCash(Context context, double money, int payType) {
        this.context = context.getApplicationContext();
        this.unitPrice = money;
        this.payType = payType;

        final ProgressDialog dialog = ProgressDialog.show(context, null,
                "获取订单中...");

        OrderApi orderApi = new OrderApi(context);
        orderApi.requestCashOrder(new OrderApi.PrepayCallback() {
            @Override
            public void onFailed(String descr) {
                dialog.dismiss();

                Message msg = new Message();
                msg.obj = descr;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String extdata, String sign) {
                req = new PayReq();
                // The order number comes from the server's extdata. It is posted on the "refresh"
                // tag before WeChat opens, so subscribers have it before any payment result
                // arrives.
                orderNo = extdata;

                MusicWorkEvent event = new MusicWorkEvent("pay_cash");
                event.setMessage(orderNo);

                RxBus.get().post("refresh", event);

                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                dialog.dismiss();
            }
        }, money);
    }

    /**
     * The caller supplies payType; onPayFinished announces pay_real_success only when it is 3.
     */
    public void payRealInfo(RealInfo info, int payType, Context context) {
        this.context = context.getApplicationContext();
        this.realInfo = info;
        this.payType = payType;

        final ProgressDialog dialog = ProgressDialog.show(context, null,
                "获取订单中...");

        OrderApi orderApi = new OrderApi(context);
        orderApi.requestRealInfoOrder(new OrderApi.PrepayCallback() {
            @Override
            public void onFailed(String descr) {
                dialog.dismiss();

                Message msg = new Message();
                msg.obj = descr;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String extdata, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                dialog.dismiss();
            }
        }, info);
    }

    /**
     * unitPrice is taken from amount, and count replaces the default quantity of 10. The String
     * price is forwarded to the order request as it is, along with amount.
     */
    public void payByCount(String price, double amount, int payType, int count, Context context) {
        this.context = context.getApplicationContext();
        this.unitPrice = amount;
        this.payType = payType;
        this.quantity = count;

        final ProgressDialog dialog = ProgressDialog.show(context, null,
                "获取订单中...");

        OrderApi orderApi = new OrderApi(context);
        orderApi.requestCountOrder(new OrderApi.PrepayCallback() {
            @Override
            public void onFailed(String descr) {
                dialog.dismiss();

                Message msg = new Message();
                msg.obj = descr;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String extdata, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                dialog.dismiss();
            }
        }, amount, price);
    }

    // notifies the rest of the app depending on what kind of payment was made
    public void onPayFinished() {
        // For example, payType 0 resets the consume count and refreshes the "payCoin" info at
        // once. Payment types 3 and 4 only post an event. Payment type 5 posts an event and
        // updates with an empty key.
        if (this.payType == 0) {
            VoiceConfig.getInstance(context).setConsumeNum(0);
            PayInfoManage.instance(context).update("payCoin", null);
        } else if (this.payType == 3) {
            MusicWorkEvent event = new MusicWorkEvent("pay_real_success");
            RxBus.get().post("refresh", event);
        } else if (this.payType == 4) {
            MusicWorkEvent event = new MusicWorkEvent("pay_export_success");
            RxBus.get().post("refresh", event);
        } else if (payType == 5) {
            MusicWorkEvent event = new MusicWorkEvent("pay_char_success");
            RxBus.get().post("refresh", event);
            PayInfoManage.instance(context).update("", null);
        } else {
            // Runs after 2000 ms on the looper of the calling thread. context and payMode are read
            // when the runnable runs, so a pay call made during those two seconds changes what it
            // uses.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            VoiceConfig.getInstance(context).setConsumeNum(0);

                            MusicWorkEvent event = new MusicWorkEvent("pay_vip_success");
                            RxBus.get().post("refresh", event);

                            // payMode "2", which paySVip always sets, selects the "paySVip"
                            // update; any other non-null value selects "payVip".
                            if (WeixinPayHelper.this.payMode.equals("2")) {
                                PayInfoManage.instance(context).update("paySVip", null);
                            } else {
                                PayInfoManage.instance(context).update("payVip", null);
                            }
                        }
                    },
                    2000L);
        }
    }

    /**
     * payMode is forwarded to the order request but not assigned here, so the request carries
     * whatever an earlier payOrder or paySVip call left, or null if neither has run.
     */
    public void payWithDiscount(String scene, double price, double amount, int payType, Context context) {
        this.context = context.getApplicationContext();
        this.payType = payType;
        this.unitPrice = price;
        this.amount = amount;

        final ProgressDialog dialog = ProgressDialog.show(context, null,
                "获取订单中...");

        OrderApi orderApi = new OrderApi(context);
        orderApi.requestDiscountOrder(new OrderApi.PrepayCallback() {
            @Override
            public void onFailed(String descr) {
                dialog.dismiss();

                Message msg = new Message();
                msg.obj = descr;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String extdata, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "app data";
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                dialog.dismiss();
            }
        }, price, amount, payMode, scene);
    }

    /**
     * Fixes payType to 1 and payMode to "2", so onPayFinished takes the delayed VIP branch and
     * updates "paySVip". The months argument only goes to the order request and is not stored.
     */
    public void paySVip(String scene, String months, double price, double amount, Context context) {
        this.context = context.getApplicationContext();
        this.unitPrice = price;
        this.payType = 1;
        this.payMode = "2";
        this.amount = amount;

        final ProgressDialog dialog = ProgressDialog.show(context, null,
                "获取订单中...");

        OrderApi orderApi = new OrderApi(context);
        orderApi.requestSVipOrder(new OrderApi.PrepayCallback() {
            @Override
            public void onFailed(String descr) {
                dialog.dismiss();

                Message msg = new Message();
                msg.obj = descr;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String extdata, String sign) {
                req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                dialog.dismiss();
            }
        }, price, amount, months, scene);
    }
}
