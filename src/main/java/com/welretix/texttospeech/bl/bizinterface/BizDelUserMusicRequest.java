/*
 * Wraps the given ID in a one-field JSON object, sends it as "1021", and reduces the reply to a
 * no-argument success or a failure message on BizDelUserMusicListener. Unlike the other requests
 * here, it creates no thread and calls HttpRequestUtil on the caller's thread.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizDelUserMusicRequest extends BizBaseRequest {

    public BizDelUserMusicRequest(Context context) {
        mContext = context;
    }

    public void start(String ID, final BizDelUserMusicListener listener) {
        try {
            // Gson serialises the one-entry map, so an ID of "42" is sent as {"ID":"42"}.
            Map<String, String> map = new HashMap<>();
            map.put("ID", ID);
            String param = new Gson().toJson(map);
            HttpRequestUtil.httpRequest(mContext, "1021", param, new BizCallBackListener() {
                @Override
                public void onSuccess(String resp) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp);

                        String status = jsonObject.getString("status");
                        // Any status other than "0" fails: "100027" gets the fixed permission or
                        // upgrade message, and every other status gets the server's descinfo.
                        if (!status.equals("0")) {
                            if (status.equals("100027")) {
                                listener.onFailed("请检查权限或升级版本");
                            } else {
                                listener.onFailed(jsonObject.getString("descinfo"));
                            }
                        } else {
                            listener.onSuccess();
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
            // Errors raised while building or sending the request pass on their own message, which
            // can be null, rather than the network_error string.
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Success carries no data because the reply body is not passed on.
     */
    public interface BizDelUserMusicListener {
        public void onSuccess();

        public void onFailed(String errorMsg);
    }

}
