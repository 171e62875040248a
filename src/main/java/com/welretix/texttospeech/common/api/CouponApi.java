package com.welretix.texttospeech.common.api;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizCouponRequest;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.common.callback.HttpCallback;

/**
 * The coupons the user may take (command 1080, BizCouponRequest), under the name CouponDialog
 * calls it by. The raw answer ({"coupo": [...]}) reaches the callback on the request's thread.
 */
public class CouponApi extends BizCouponRequest {

    public CouponApi(Context context) {
        super(context);
    }

    public void getCoupons(final HttpCallback callback) {
        start(new BizCallBackListener() {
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
