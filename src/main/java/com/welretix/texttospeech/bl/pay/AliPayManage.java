package com.welretix.texttospeech.bl.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welretix.texttospeech.bl.bizinterface.BizAliPayOrderRequest;

/**
 * Alipay payment, the twin of WXPayManage: the order is created through the app's server
 * (BizAliPayOrderRequest). Stand-in for the Alipay app and SDK, which are not part of this build:
 * no payment app takes the order, so every order stays unpaid and the user is told so. Nothing
 * here ever reports a payment as made.
 */
public class AliPayManage {
    private static AliPayManage mSelf;
    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AliPayManage(Context context) {
        mContext = context;
    }

    public synchronized static AliPayManage instance(Context context) {
        if (mSelf == null) {
            mSelf = new AliPayManage(context);
        }
        return mSelf;
    }

    //公有云 vip和s-vip 通用 vipType 为"2"时是svip
    public void payVip(String auth, String vipType, double mLastFee, double originPrice, int type, Context mContext) {
        this.mContext = mContext;
        new BizAliPayOrderRequest(mContext).payVip(listener(), mLastFee, originPrice, vipType, auth);
    }

    //公有云 升级svip: auth is the month count, type the product
    public void payUpSVip(String auth, String type, double mLastFee, double originPrice, Context mContext) {
        this.mContext = mContext;
        new BizAliPayOrderRequest(mContext).payUpSVip(listener(), mLastFee, originPrice, type, auth);
    }

    /** Shows the order progress and answers the order's outcome on the main thread. */
    private BizAliPayOrderRequest.BizAliPayOrderListener listener() {
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        return new BizAliPayOrderRequest.BizAliPayOrderListener() {
            @Override
            public void onSuccess(String partnerId, String sellerAccount, String tradeNo, String notifyUrl, String privateKey) {
                // The order exists on the server, but no Alipay app can take it here: it stays unpaid.
                finish(dialog, "支付未完成，订单" + tradeNo + "未支付");
            }

            @Override
            public void onFailed(String error) {
                finish(dialog, error);
            }
        };
    }

    private void finish(final ProgressDialog dialog, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
