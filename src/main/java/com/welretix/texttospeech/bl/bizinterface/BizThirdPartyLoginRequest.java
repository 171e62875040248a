/*
 * Logs in through a third-party or SMS account: it sends the credentials and profile fields as
 * JSON under request code 1096, then copies the server's user record into the shared UserBizInfo
 * instance. Network work starts on a new thread, and HttpRequestUtil reports the raw reply through
 * a BizCallBackListener. On status "0", ids, session, profile and the credentials used are stored
 * and saved with saveToFile before the listener hears of success. Any other status goes to
 * onFailed with the server's descinfo, or with a fixed text for status 100027. A JSON or setup
 * failure goes to onFailed with "Exception".
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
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

public class BizThirdPartyLoginRequest extends BizBaseRequest {

    /**
     * Reports the result of start. descinfo is the server's message, and errinfo is the server's
     * message, a fixed text, "Exception" or the transport's own error text.
     */
    public interface BizThirdPartyLoginListener {
        void onSuccess(String descinfo);
        void onFailed(String errinfo);
    }

    public BizThirdPartyLoginRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns at once. authtype must not be null, because equals is called on it and the resulting
     * exception is reported as onFailed("Exception").
     */
    public void start(final BizThirdPartyLoginListener listener,
                      final String authtype,
                      final String authname,
                      final String authpassword,
                      final String name,
                      final String sex,
                      final String qq,
                      final String telephone,
                      final String weixin,
                      final String email,
                      final String photo,
                      final String authunionid ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("authtype", authtype);
                    map.put("authname", authname);
                    map.put("authpassword", authpassword);
                    map.put("name", name);
                    map.put("sex", sex);
                    map.put("qq", qq);
                    map.put("telephone", telephone);
                    map.put("weixin", weixin);
                    map.put("email", email);
                    map.put("photo", photo);
                    // authunionid is added only for "weixin", "qq" and "SMS"; for any other
                    // authtype the key is absent from the request.
                    if(authtype.equals("weixin")||authtype.equals("qq")||authtype.equals("SMS")){
                        map.put("authunionid", authunionid);
                    };
                    // Gson turns the map into the JSON body, and HttpRequestUtil sends it under
                    // code 1096 and calls one of the two methods below.
                    HttpRequestUtil.httpRequest(mContext, "1096", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String responJson) {
                            try {
                                JSONObject jsonObj = new JSONObject(responJson);
                                String status = jsonObj.getString("status");
                                // Only status "0" means success. getString also returns a numeric
                                // 0 as the text "0", so either form matches.
                                if (status.equals("0")) {
                                    UserBizInfo.instance(mContext).userid = jsonObj.getString("userid");
                                    UserBizInfo.instance(mContext).sid = jsonObj.getString("sid");
                                    UserBizInfo.instance(mContext).name = jsonObj.getString("name");
                                    UserBizInfo.instance(mContext).deviceId = jsonObj.getString("uuid");
                                    // If the server sends an empty uuid, the device id from
                                    // CommonUtils takes its place.
                                    if(StringUtil.isEmpty(UserBizInfo.instance(mContext).deviceId))
                                        UserBizInfo.instance(mContext).deviceId = CommonUtils.getDeviceId(mContext);
                                    // userid must be assigned first, because CryptographicUtils
                                    // and the analytics sign-in both read it from UserBizInfo.
                                    new CryptographicUtils().setUserId(UserBizInfo.instance(mContext).userid,mContext);
                                    MobclickAgent.onProfileSignIn(UserBizInfo.instance(mContext).userid);

                                    // Sex is lower-cased and then mapped. Empty becomes "0" and so
                                    // 0. Numeric text such as "2" gives 2. "M" gives "m" and then
                                    // 0. Anything else, such as "Female", gives 1.
                                    String sex2 = jsonObj.getString("sex").toLowerCase();
                                    if(StringUtil.isEmpty(sex2)) sex2 = "0";
                                    if(StringUtil.isNumeric(sex2)) {
                                        UserBizInfo.instance(mContext).sex = Integer.parseInt(sex2);
                                    } else if(sex2.equals("m") || sex2.equals("man")) {
                                        UserBizInfo.instance(mContext).sex = 0;
                                    } else {
                                        UserBizInfo.instance(mContext).sex = 1;
                                    }
                                    UserBizInfo.instance(mContext).qq = jsonObj.getString("qq");
                                    UserBizInfo.instance(mContext).weixin = jsonObj.getString("weixin");
                                    UserBizInfo.instance(mContext).telephone = jsonObj.getString("telephone");
                                    UserBizInfo.instance(mContext).email = jsonObj.getString("email");
                                    UserBizInfo.instance(mContext).photo = jsonObj.getString("photo");
                                    // The credentials are taken from the start arguments, not the
                                    // reply. authUnionid is stored even for types that did not
                                    // send it.
                                    UserBizInfo.instance(mContext).authType = authtype;
                                    UserBizInfo.instance(mContext).authName = authname;
                                    UserBizInfo.instance(mContext).authPassword = authpassword;
                                    UserBizInfo.instance(mContext).authUnionid = authunionid;
                                    // getBoolean accepts a JSON boolean or the text
                                    // "true"/"false". A missing key on any of these getters throws
                                    // before saveToFile, so fields already assigned change in
                                    // memory but are not saved.
                                    UserBizInfo.instance(mContext).isFirstLogin = jsonObj.getBoolean("isFirstLogin");
                                    // Saving comes before onSuccess, so a listener that reads the
                                    // saved profile sees the new login.
                                    UserBizInfo.instance(mContext).saveToFile();

                                    listener.onSuccess(jsonObj.getString("descinfo"));
                                } else {
                                    // Status 100027 gets a fixed message instead of the server's
                                    // descinfo.
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(jsonObj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply or a missing key ends here and is reported as
                                // "Exception".
                                e.printStackTrace();
                                listener.onFailed("Exception");
                            }
                        }

                        @Override
                        public void onFailed(String errInfo) {
                            // The transport's error text is passed on unchanged.
                            listener.onFailed(errInfo);
                        }
                    });
                } catch (Exception e) {
                    // Catches failures thrown on the worker thread, such as a null authtype.
                    listener.onFailed("Exception");
                }
            }
        }).start();
    }
}
