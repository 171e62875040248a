/*
 * Asks the server, on a new background thread, for the result of request code "1001" with an empty
 * body, and reports back through the caller's BizCallBackListener. Unlike the sibling requests,
 * which check a "status" field, this one treats a "code" of "200" as success and reads any error
 * text from "message".
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BizQueryCloudRequest extends BizBaseRequest {
    public BizQueryCloudRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns at once. The result arrives later through listener: the raw response string on
     * success, otherwise a message ready to show.
     */
    public void start(final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpShareRequest(mContext, "1001", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String res) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                String code = jsonObject.getString("code");
                                // Code "200" hands the whole unparsed response to the listener, so
                                // the caller parses it again. Code "100027" gets a fixed prompt
                                // asking the user to check permissions or upgrade the app version.
                                if (code.equals("200")) {
                                    listener.onSuccess(res);
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or has no "code" field, is reported as
                                // the localized network error.
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            // The upstream failure text is dropped and replaced with the localized
                            // network error.
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    // Catches anything thrown while starting the call, so the listener still hears
                    // about it from this worker thread.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
