package com.welretix.texttospeech.common.order;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizCheckPayStatusRequest;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.common.callback.HttpCallback;

/**
 * Asks the server how far a payment order has got (command 1091). onSuccess gets the order's
 * status: "2" once it is paid.
 */
public class OrderChecker {
    private final Context context;

    public OrderChecker(Context context) {
        this.context = context;
    }

    public void checkOrder(String orderId, final HttpCallback callback) {
        new BizCheckPayStatusRequest(context).start(orderId, new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }
}
