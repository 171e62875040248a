/*
 * Fetches a speech token. start sends request type "1058" with an empty body on a new thread, logs
 * the returned status as a Umeng analytics event, and hands the Token, ExpireTime and Appkey
 * fields to the listener. A reply that cannot be parsed or lacks a field produces a failure text
 * with a parse prefix, and exceptions while issuing the request get a request prefix, so the two
 * cases can be told apart.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.UmengUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BizAliyunTTSRequest extends BizBaseRequest {
    public interface BizAliyunTTSListener {
        /**
         * The three values are passed exactly as the reply's string fields "Token", "ExpireTime"
         * and "Appkey".
         */
        void onSuccess(String token, String expireTime, String appKey);

        void onFailed(String error);
    }


    public BizAliyunTTSRequest(Context context) {
        this.mContext = context;
    }

    public void start(BizAliyunTTSListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The empty string body means this request carries no parameters.
                    HttpRequestUtil.httpRequest(mContext, "1058", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                // The status is only logged; the three fields are read whatever
                                // its value, and a missing one throws into the catch below.
                                UmengUtil.event(mContext, "BizGetAliToken", "status: " + status);
                                listener.onSuccess(jsnObj.getString("Token"), jsnObj.getString("ExpireTime"),jsnObj.getString("Appkey"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed("token解析异常:JSONException==" + e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed("token请求异常:Exception==" + e.getMessage());
                }
            }
        }).start();
    }
}
