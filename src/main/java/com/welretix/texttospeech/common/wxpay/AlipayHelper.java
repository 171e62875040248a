package com.welretix.texttospeech.common.wxpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.bizinterface.BizAliPayOrderRequest;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;

/**
 * Starts Alipay payments: the server creates the order (BizAliPayOrderRequest), then the order is
 * handed to Alipay. This build has no Alipay SDK or app, so that hand-over is a plain stand-in:
 * every payment comes back as not completed and nothing is marked paid.
 */
public class AlipayHelper {
    private static AlipayHelper instance;

    private Context context;
    String orderNo;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    private AlipayHelper(Context context) {
        this.context = context;
    }

    public static synchronized AlipayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayHelper(context);
        }
        return instance;
    }

    /**
     * Pays money yuan in cash for one export (1090). As with WeChat's cash payment, the order
     * number is posted as "pay_cash" on the "refresh" tag before the payment starts.
     */
    public void pay(Context context, double money, int payType) {
        this.context = context;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        new BizAliPayOrderRequest(context).payExport(new BizAliPayOrderRequest.BizAliPayOrderListener() {
            @Override
            public void onSuccess(String partnerId, String sellerAccount, String tradeNo, String notifyUrl, String privateKey) {
                dialog.dismiss();
                orderNo = tradeNo;
                MusicWorkEvent event = new MusicWorkEvent("pay_cash");
                event.setMessage(orderNo);
                RxBus.get().post("refresh", event);
                // The stand-in for the Alipay app: the order stays unpaid.
                show("支付未完成");
            }

            @Override
            public void onFailed(String error) {
                dialog.dismiss();
                show(error);
            }
        }, money);
    }

    private void show(String text) {
        Message msg = new Message();
        msg.obj = text;
        handler.sendMessage(msg);
    }
}
