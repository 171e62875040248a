package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizRealTypeRequest;

/**
 * The real-person anchor types (1083) under the name RealAnchorFragment calls them by.
 */
public class AnchorTypeRequest extends BizRealTypeRequest {

    public AnchorTypeRequest(Context context) {
        super(context);
    }

    public void execute(HttpCallback callback) {
        start(callback);
    }
}
