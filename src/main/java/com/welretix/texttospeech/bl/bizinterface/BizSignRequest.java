/*
 * Asks the server for a signature of the given type (request code "1079") on a background thread
 * and hands only the "sign" field of the reply to the listener. The request body is a JSON object
 * holding just the type. As in the sibling requests, status "0" is success, "100027" gets a fixed
 * permissions-or-upgrade prompt, and other statuses report "descinfo".
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizSignRequest extends BizBaseRequest {
    public BizSignRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns immediately; the signature arrives later through listener.onSuccess.
     */
    public void start(final BizCallBackListener listener, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("type", type);
                    HttpRequestUtil.httpRequest(mContext, "1079", new Gson().toJson(data), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String res) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                String code = jsonObject.getString("status");
                                if (code.equals("0")) {
                                    // Only the "sign" value is passed on. If it is missing,
                                    // getString throws and the listener gets the network error
                                    // instead.
                                    listener.onSuccess(jsonObject.getString("sign"));
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            // Upstream failure messages pass through unchanged.
                            listener.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or starting the request is reported from this
                    // worker thread.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }

            }
        }).start();
    }
}
