/*
 * Logs in with an account type, name and password sent as JSON under request code 1004, on a new
 * thread. On status "0" it copies the user id, device uuid, session id and profile fields from the
 * reply into the shared UserBizInfo instance, and saves them with saveToFile before calling
 * onSuccess. It also registers the user id with CryptographicUtils and the analytics profile
 * sign-in. Other statuses go to onFailed with descinfo, or with a fixed text for 100027. JSON and
 * setup failures use the localized network_error text.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.utils.strings.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizUserLoginRequest extends BizBaseRequest {

    public interface BizUserLoginListener {
        void onSuccess(String descinfo);
        void onFailed(String errinfo);
    }
    public BizUserLoginRequest(Context context) {
        mContext = context;
    }
    /**
     * Returns at once, and the request is made on a worker thread.
     */
    public void start(final BizUserLoginListener listener, final String authType, final String authName, final  String authPassword) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("authtype", authType);
                    map.put("authname", authName);
                    map.put("authpassword", authPassword);
                    // Gson encodes the three credentials, and HttpRequestUtil sends them under
                    // code 1004.
                    HttpRequestUtil.httpRequest(mContext, "1004", new Gson().toJson(map), new BizCallBackListener() {
                        public void onSuccess(String responDesc) {
                            try {
                                JSONObject resultJsonObj = new JSONObject(responDesc);
                                String status = resultJsonObj.getString("status");
                                // Only status "0" counts as a successful login.
                                if (status.equals("0")) {
                                    UserBizInfo.instance(mContext).userid = resultJsonObj.getString("userid");
                                    UserBizInfo.instance(mContext).deviceId = resultJsonObj.getString("uuid");
                                    // An empty uuid in the reply is replaced by the local device
                                    // id from CommonUtils.
                                    if(StringUtil.isEmpty(UserBizInfo.instance(mContext).deviceId))
                                        UserBizInfo.instance(mContext).deviceId = CommonUtils.getDeviceId(mContext);
                                    // Runs after userid is set, because both calls read it from
                                    // UserBizInfo.
                                    new CryptographicUtils().setUserId(UserBizInfo.instance(mContext).userid,mContext);
                                    MobclickAgent.onProfileSignIn(UserBizInfo.instance(mContext).userid);
                                    UserBizInfo.instance(mContext).sid = resultJsonObj.getString("sid");
                                    UserBizInfo.instance(mContext).name = resultJsonObj.getString("name");
                                    // Sex must be integer text here, for example "1" gives 1. The
                                    // m/man mapping done for third-party login is not applied.
                                    UserBizInfo.instance(mContext).sex = Integer.parseInt(resultJsonObj.getString("sex"));
                                    UserBizInfo.instance(mContext).qq = resultJsonObj.getString("qq");
                                    UserBizInfo.instance(mContext).weixin = resultJsonObj.getString("weixin");
                                    UserBizInfo.instance(mContext).telephone = resultJsonObj.getString("telephone");
                                    UserBizInfo.instance(mContext).email = resultJsonObj.getString("email");
                                    UserBizInfo.instance(mContext).photo = resultJsonObj.getString("photo");
                                    // The login credentials are not written into UserBizInfo here,
                                    // so authType, authName and authPassword keep their earlier
                                    // values when this is saved.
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
                                // A missing key throws part way through, so fields set before it
                                // stay changed in memory but are not saved.
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errInfo) {
                            // The transport's error text is passed on unchanged.
                            listener.onFailed(errInfo);
                        }
                    });
                } catch (Exception e) {
                    // A failure while building or sending the request is reported with the
                    // network_error text.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
