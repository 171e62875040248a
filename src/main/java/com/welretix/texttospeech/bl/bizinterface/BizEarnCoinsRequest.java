/*
 * Sends an amount of coins and a description as "1031" on a new background thread, then relays the
 * server's descinfo text to BizEarnCoinsListener on both success and failure. The two values go
 * out as a JSON object of strings. The reply's status alone decides which listener method runs.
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

public class BizEarnCoinsRequest extends BizBaseRequest {

    public BizEarnCoinsRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns immediately, and the outcome arrives later through the listener. The argument order
     * is listener first, then the amount and the text.
     */
    public void start(final BizEarnCoinsListener listener, final int earnCoins, final String description) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    // The int is concatenated into a string, so 10 is sent as "coins":"10" rather
                    // than as a JSON number.
                    map.put("coins", earnCoins + "");
                    map.put("descinfo", description);
                    String param = new Gson().toJson(map);
                    HttpRequestUtil.httpRequest(mContext, "1031", param, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject respObj = new JSONObject(resp);
                                String status = respObj.getString("status");
                                if (status.equals("0")) {
                                    // On status "0" the listener receives only the descinfo field,
                                    // not the whole reply.
                                    listener.onSuccess(respObj.getString("descinfo"));
                                } else {
                                    // Status "100027" is replaced by the fixed permission or
                                    // upgrade message; any other non-zero status forwards
                                    // descinfo.
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(respObj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            listener.onFailed(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building the body or calling httpRequest surface as
                    // the localized network_error string.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    /**
     * Both callbacks carry plain text: the server message on success, and an error message on
     * failure.
     */
    public interface BizEarnCoinsListener {
        public void onSuccess(String msg);

        public void onFailed(String errorMsg);
    }

}
