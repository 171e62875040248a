package com.welretix.texttospeech.common.net;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizRealOrderRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.common.callback.HttpCallback;

/**
 * Sends a change of a real-person order (1082): type "2"/"3" moves it to info.status, "4" submits
 * it again with its note.
 */
public class OrderRequest extends BizRealOrderRequest {

    public OrderRequest(Context context) {
        super(context);
    }

    public void submit(String type, RealInfo info, HttpCallback callback) {
        start(type, info, callback);
    }
}
