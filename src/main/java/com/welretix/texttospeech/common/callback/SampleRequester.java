package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizRealListRequest;

/**
 * The real-person samples: 1084 answers the anchors of a type together with their samples.
 */
public class SampleRequester extends BizRealListRequest {

    public SampleRequester(Context context) {
        super(context);
    }

    public void request(String type, HttpCallback callback) {
        start(type, callback);
    }
}
