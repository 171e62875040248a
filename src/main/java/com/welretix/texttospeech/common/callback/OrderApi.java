package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizRealOrderRequest;
import com.welretix.texttospeech.bl.bizinterface.BizWXPayOrderRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;

/**
 * Has the server create WeChat Pay orders for WeixinPayHelper. Each request is one of
 * BizWXPayOrderRequest's commands under the name WeixinPayHelper calls it by; the answer's prepay
 * fields reach the PrepayCallback on the request's own thread.
 */
public class OrderApi extends BizWXPayOrderRequest {

    /**
     * extdata is the order number (out_trade_no) for cash orders and "" for the others.
     */
    public interface PrepayCallback extends BizWXPayOrderListener {
        void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String extdata, String sign);

        void onFailed(String descr);
    }

    public OrderApi(Context context) {
        super(context);
    }

    /** A VIP order (1039): months is the membership type, scene the product name. */
    public void requestOrder(PrepayCallback callback, double price, double originPrice, String months, String scene) {
        payVip(callback, price, originPrice, months, scene);
    }

    /** Paying cash for one export (1089). */
    public void requestCashOrder(PrepayCallback callback, double money) {
        payExport(callback, money);
    }

    /** A real-person dubbing order (1087). */
    public void requestRealInfoOrder(PrepayCallback callback, RealInfo info) {
        payReal(callback, info);
    }

    /** A general order for amount yuan (1010), product named by price. */
    public void requestCountOrder(PrepayCallback callback, double amount, String price) {
        start(callback, amount, price);
    }

    /** A text package order (1122). */
    public void requestDiscountOrder(PrepayCallback callback, double price, double originPrice, String type, String scene) {
        payTextPackage(callback, price, originPrice, type, scene);
    }

    /** An SVIP order (1097): months goes as the product name, scene as the quantity. */
    public void requestSVipOrder(PrepayCallback callback, double price, double originPrice, String months, String scene) {
        payUpSVip(callback, price, originPrice, months, scene);
    }

    /** The user's real-person dubbing orders (1082, type "1"). */
    public void queryOrders(String type, RealInfo info, HttpCallback callback) {
        new BizRealOrderRequest(mContext).start(type, info, callback);
    }
}
