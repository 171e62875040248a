package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizFeedBackRequest;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

/**
 * Sends a feedback (1088): its type, the text, a contact and the address of attached pictures.
 * The title names the screen it comes from and is not sent. The answer comes on the main thread.
 */
public class FeedbackSubmitter {
    private final Context context;

    public FeedbackSubmitter(Context context) {
        this.context = context;
    }

    public void submit(String title, String type, String content, String contact, String pics, final HttpCallback callback) {
        new BizFeedBackRequest(context).start(type, content, contact, pics, new BizCallBackListener() {
            @Override
            public void onSuccess(String descinfo) {
                callback.onSuccess(descinfo);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }
}
