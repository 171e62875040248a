/*
 * Spends user coins by sending the amount, a description and a consume type as request code 1043
 * through HttpRequestUtil.httpRequest on a new thread. It then hands the reply's coins field to a
 * dedicated listener. Unlike the share requests, success is signalled by a status field equal to
 * "0", failure text comes from descinfo, and transport errors are passed through with their
 * original message.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BizConsumeCoinsRequest extends BizBaseRequest {

    public BizConsumeCoinsRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The listener comes first in the argument list. consumecoins is sent as a string without
     * local checks, so only the server decides whether the amount is valid.
     */
    public void consumeCoin(final BizUpdateCoinsInfoListener listener, final String consumecoins, final String descinfo, final String consumetype) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("consumecoins", consumecoins);
                    param.put("descinfo", descinfo);
                    param.put("consumetype", consumetype);

                    HttpRequestUtil.httpRequest(mContext, "1043", new Gson().toJson(param), new BizCallBackListener() {

                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("status");
                                if (status.equals("0")) {
                                    // Only the coins field string reaches the listener, not the
                                    // whole reply.
                                    listener.onSuccess(obj.getString("coins"));
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");

                                } else {
                                    listener.onFailed(obj.getString("descinfo"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            // The transport's text is passed straight through, whereas the share
                            // requests replace it with network_error.
                            listener.onFailed(message);

                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Callback for consumeCoin: onSuccess receives the reply's coins field text, and onFailed
     * receives a display string.
     */
    public interface BizUpdateCoinsInfoListener {

        public void onSuccess(String coins);

        public void onFailed(String info);
    }
}
