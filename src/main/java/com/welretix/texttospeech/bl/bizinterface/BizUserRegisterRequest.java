/*
 * Registers a new account by sending its type, name and password as JSON under request code 1003,
 * on a new thread. On status "0" it stores the returned user id and session id together with the
 * credentials in the shared UserBizInfo instance, then saves it before calling onSuccess. Other
 * statuses and failures reach onFailed in the same way as in the login requests.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizUserRegisterRequest extends BizBaseRequest {

    public interface BizUserRegisterListener {
        void onSuccess(String descinfo);
        void onFailed(String errinfo);
    }
    public BizUserRegisterRequest(Context context) {
        mContext = context;
    }
    /**
     * Returns at once, and the network work and both callbacks happen off the calling thread.
     */
    public void start(final BizUserRegisterListener listener, final String authType, final String authName, final String authPassword) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("authtype", authType);
                    map.put("authname", authName);
                    map.put("authpassword", authPassword);
                    // Gson encodes the credentials, and HttpRequestUtil sends them under code
                    // 1003.
                    HttpRequestUtil.httpRequest(mContext, "1003", new Gson().toJson(map), new BizCallBackListener() {
                        public void onSuccess(String responDesc) {
                            try {
                                JSONObject resultJsonObj = new JSONObject(responDesc);
                                String status = resultJsonObj.getString("status");
                                if (status.equals("0")) {
                                    // Only userid, sid and the three credentials change. Name, sex
                                    // and the other profile fields keep whatever UserBizInfo
                                    // already held.
                                    UserBizInfo.instance(mContext).userid = resultJsonObj.getString("userid");
                                    UserBizInfo.instance(mContext).sid = resultJsonObj.getString("sid");
                                    UserBizInfo.instance(mContext).authType = authType;
                                    UserBizInfo.instance(mContext).authName = authName;
                                    // The password is kept exactly as passed so that it can be
                                    // read back later from UserBizInfo.
                                    UserBizInfo.instance(mContext).authPassword = authPassword;
                                    // Saving comes before onSuccess, so the new ids are stored by
                                    // the time the listener runs.
                                    UserBizInfo.instance(mContext).saveToFile();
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
                                // An unparsable reply or a missing key is reported with the
                                // localized network_error text.
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errInfo) {
                            listener.onFailed(errInfo);
                        }
                    });
                } catch (Exception e) {
                    // A failure while building or sending the request is reported with the same
                    // network_error text.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
