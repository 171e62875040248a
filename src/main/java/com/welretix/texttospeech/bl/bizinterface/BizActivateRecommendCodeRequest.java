/*
 * Activates a recommendation code by sending the recommender user id as JSON under request type
 * "1008" from a background thread. Status "0" reports the server's "descinfo" as the success text,
 * "100027" reports a fixed Chinese message, and other statuses report "descinfo" as the error.
 * Parse failures and exceptions while building or sending the request both fall back to the app's
 * network_error string, which is resolved through the stored context.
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

public class BizActivateRecommendCodeRequest extends BizBaseRequest {
    public interface BizActivateRecommendCodeListener {
        void onSuccess(String descInfo);

        void onFailed(String error);
    }


    public BizActivateRecommendCodeRequest(Context context) {
        // The context must be kept because both catch blocks resolve R.string.network_error
        // through it.
        this.mContext = context;
    }

    /**
     * Returns immediately, and callbacks from the catch blocks arrive on the worker thread.
     */
    public void start(BizActivateRecommendCodeListener listener, String recommenduserid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> data = new HashMap<>();
                    // For example, "1001" becomes the body {"recommenduserid":"1001"}.
                    data.put("recommenduserid", recommenduserid);

                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    HttpRequestUtil.httpRequest(mContext, "1008", json, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                if (status.equals("0")) {
                                    // The success text is the same "descinfo" field the failure
                                    // branch uses; if it is missing, getString throws and the
                                    // inner catch reports network_error instead.
                                    listener.onSuccess(jsnObj.getString("descinfo"));

                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    String descInfo = jsnObj.getString("descinfo");
                                    listener.onFailed(descInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
