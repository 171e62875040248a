package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizQueryCloudRequest;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

/**
 * The user's cloud works on the share server. The whole answer goes to onSuccess on the
 * request's own thread.
 */
public class CloudService extends BaseClient {
    public CloudService(Context context) {
        this.context = context;
    }

    /** The cloud works list (share command 1001). */
    public void fetchCloud(final HttpCallback callback) {
        new BizQueryCloudRequest(context).start(relay(callback));
    }

    /** Passes a share-server answer or failure on to an HttpCallback. */
    static BizCallBackListener relay(final HttpCallback callback) {
        return new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        };
    }
}
