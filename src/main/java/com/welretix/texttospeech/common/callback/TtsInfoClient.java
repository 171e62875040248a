/*
 * Fetches TTS information by sending request code "1048" with an empty body from a new thread, and
 * passes the reply's descinfo text, unparsed, to TtsInfoCallback.onSuccess when status is "0".
 * Other statuses, the "100027" case, unparseable replies and send failures reach onFailed in the
 * same way as in AccountClient.login.
 */
package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsInfoClient extends BaseClient {
    public TtsInfoClient(Context context) {
        this.context = context;
    }
    public interface TtsInfoCallback {
        void onSuccess(String info);
        void onFailed(String error);
    }

    public void fetchTtsInfo(final TtsInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The empty string is the whole request body; no parameters are sent.
                    NetworkClient.request(context, "1048", "", new HttpCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String statusCode = json.getString("status");
                                if(statusCode.equals("0")){
                                    // Only descinfo is passed on; any other fields in the reply
                                    // are dropped.
                                    callback.onSuccess(json.getString("descinfo"));
                                }else if(statusCode.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    callback.onFailed(json.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String url, String params) {
                            // This failure variant bypasses TtsInfoCallback and hands this
                            // handler, the url and the params to ErrorDispatcher.
                            ErrorDispatcher.dispatch(this,url, params);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
