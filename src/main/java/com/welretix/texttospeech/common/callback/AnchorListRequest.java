package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizRealListRequest;

/**
 * The real-person anchors of one type (1084; null or "0" for all) under the name
 * RealAnchorFragment calls them by.
 */
public class AnchorListRequest extends BizRealListRequest {

    public AnchorListRequest(Context context) {
        super(context);
    }

    public void execute(String type, HttpCallback callback) {
        start(type, callback);
    }
}
