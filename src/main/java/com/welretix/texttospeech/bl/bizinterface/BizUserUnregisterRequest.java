/*
 * Asks the server to delete an account by sending its type, name, password and union id as JSON
 * under request code 1037, on a new thread. The reply only drives the listener: status "0" gives
 * descinfo to onSuccess, 100027 gives a fixed text, and other statuses give descinfo to onFailed.
 * Nothing local, including UserBizInfo, is changed here.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizUserUnregisterRequest extends BizBaseRequest {

    public interface BizUserUnregisterListener {
        void onSuccess(String descinfo);
        void onFailed(String errinfo);
    }

    public BizUserUnregisterRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns at once. The caller supplies all four identity values, and none are read from
     * UserBizInfo.
     */
    public void start(final BizUserUnregisterListener listener,
                      final String authtype,
                      final String authname,
                      final String authpassword,
                      final String authUnionid) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("authtype", authtype);
                    map.put("authname", authname);
                    map.put("authpassword", authpassword);
                    // authunionid is always included here, whatever the authtype.
                    map.put("authunionid", authUnionid);
                    // Gson encodes the map, and HttpRequestUtil sends it under code 1037.
                    HttpRequestUtil.httpRequest(mContext, "1037", new Gson().toJson(map), new BizCallBackListener() {
                        public void onSuccess(String responDesc) {
                            try {
                                JSONObject resultJsonObj = new JSONObject(responDesc);
                                String status = resultJsonObj.getString("status");
                                if (status.equals("0")) {
                                    // Success only relays descinfo, so any clearing of the local
                                    // session is left to the listener.
                                    listener.onSuccess(resultJsonObj.getString("descinfo"));
                                } else {
                                    if (status.equals("100027")) {
                                        // Status 100027 gets a fixed message instead of descinfo.
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(resultJsonObj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparsable reply or a missing key is reported as the plain
                                // text "Exception".
                                listener.onFailed("Exception");
                            }
                        }

                        @Override
                        public void onFailed(String errInfo) {
                            listener.onFailed(errInfo);
                        }
                    });
                } catch (Exception e) {
                    // A failure while building or sending the request is also reported as
                    // "Exception".
                    listener.onFailed("Exception");
                }
            }
        }).start();
    }
}
