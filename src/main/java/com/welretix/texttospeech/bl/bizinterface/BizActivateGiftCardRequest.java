/*
 * Activates a gift card. start builds a one-entry JSON body holding the code and sends it through
 * HttpRequestUtil under request type "1012" from a new thread. It then turns the JSON reply into a
 * listener call: status "0" yields the integer "value" field, status "100027" yields a fixed
 * Chinese message, and any other status passes the server's "descinfo" text through.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizActivateGiftCardRequest extends BizBaseRequest {
    /**
     * Callback pair; onSuccess receives the "value" field of a successful reply, read as an int.
     */
    public interface BizActivateGiftCardListener {
        void onSuccess(int addCount);

        void onFailed(String error);
    }


    public BizActivateGiftCardRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Returns at once because the work happens on a new thread, so listener callbacks should not
     * assume they run on the UI thread.
     */
    public void start(BizActivateGiftCardListener listener, String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                // The body is a single key, so code "AB12" gives {"code":"AB12"}.
                data.put("code", code);

                Gson gson = new Gson();
                String json = gson.toJson(data);
                HttpRequestUtil.httpRequest(mContext, "1012", json, new BizCallBackListener() {
                    @Override
                    public void onSuccess(String str) {
                        try {
                            JSONObject jsnObj = new JSONObject(str);
                            String status = jsnObj.getString("status");
                            if (status.equals("0")) {
                                listener.onSuccess(jsnObj.getInt("value"));
                            } else if (status.equals("100027")) {
                                listener.onFailed("请检查权限或升级版本");
                            } else {
                                String descInfo = jsnObj.getString("descinfo");
                                listener.onFailed(descInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String err) {
                        listener.onFailed(err);
                    }
                });
            }
        }).start();
    }
}
