package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizActivateGiftCardRequest;

/**
 * Redeems an exchange code: BizActivateGiftCardRequest's command 1012 under the name
 * ExchangeFragment calls it by. The coins it adds reach onSuccess on the request's own thread.
 */
public class ExchangeApi extends BizActivateGiftCardRequest {

    public interface ExchangeCallback extends BizActivateGiftCardListener {
    }

    public ExchangeApi(Context context) {
        super(context);
    }

    public void exchange(ExchangeCallback callback, String code) {
        start(callback, code);
    }
}
