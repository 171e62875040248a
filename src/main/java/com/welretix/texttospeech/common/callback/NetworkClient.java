package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizNetWrapper;

/**
 * Sends a command and its JSON to the TTS server through BizNetWrapper. The whole answer goes to
 * onSuccess, whatever its status, for the caller to read; a failed transport is tried again, up to
 * six attempts in all, then reported as onFailed(code, message).
 */
public class NetworkClient {
    private static final int MAX_REPEAT_TIMES = 5;

    public static void request(Context context, String cmd, String data, HttpCallback callback) {
        postRequest(context, cmd, data, 0, callback);
    }

    public static void sendRequest(Context context, String cmd, String data, HttpCallback callback) {
        postRequest(context, cmd, data, 0, callback);
    }

    /** requestTimes counts the attempts made so far; callers start at 0. */
    public static void postRequest(final Context context, final String cmd, final String data, final int requestTimes, final HttpCallback callback) {
        new BizNetWrapper.UrlBuilder().with(BizNetWrapper.INSTANCE.getTTSRequestManager(context)).setPath("")
                .setCmd(cmd).setJson(data).postJson(1, new BizNetWrapper.HttpCallbackBiz() {
                    @Override
                    public void progress(float percent) {
                    }

                    @Override
                    public void fail(int errorCode) {
                        if (requestTimes < MAX_REPEAT_TIMES) {
                            postRequest(context, cmd, data, requestTimes + 1, callback);
                        } else {
                            callback.onFailed(String.valueOf(errorCode), context.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void success(String resultData) {
                        callback.onSuccess(resultData);
                    }
                });
    }
}
