/*
 * Submits an email address as "1006" on a background thread and reports descinfo or an error
 * string through BizForgetPasswordListener. The body is a two-field JSON object whose type field
 * is always "email". A reply that cannot be read as JSON with status and descinfo ends as the
 * network_error message.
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

public class BizForgetPasswordRequest extends BizBaseRequest {

    public BizForgetPasswordRequest(Context context) {
        mContext = context;
    }

    /**
     * The listener comes first and the email second; the email is final so the Runnable can
     * capture it.
     */
    public void start(final BizForgetPasswordListener listener, final String email) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    // The authtype is hard-coded, so the body always holds authtype "email" and
                    // authname set to the given address.
                    map.put("authtype", "email");
                    map.put("authname", email);
                    String param = new Gson().toJson(map);

                    HttpRequestUtil.httpRequest(mContext, "1006", param, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject respObj = new JSONObject(resp);
                                String status = respObj.getString("status");
                                // For example, {"status":"0","descinfo":"sent"} calls
                                // onSuccess("sent"), while status "100027" calls onFailed with the
                                // fixed permission or upgrade text.
                                if (status.equals("0")) {
                                    listener.onSuccess(respObj.getString("descinfo"));
                                } else {
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(respObj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply without status or descinfo, or one that is not JSON,
                                // lands here and is reported as network_error rather than left
                                // unanswered.
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            listener.onFailed(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from Gson or httpRequest on the worker thread give the same
                    // network_error message.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    /**
     * Both methods receive text only: descinfo on success, and an error message on failure.
     */
    public interface BizForgetPasswordListener {
        public void onSuccess(String msg);

        public void onFailed(String errorMsg);
    }
}
