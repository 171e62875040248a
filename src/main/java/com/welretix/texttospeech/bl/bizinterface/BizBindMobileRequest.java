/*
 * Binds a phone number to the current account by sending request code 1066 on a new thread. The
 * phone is sent as the auth name and the rest of the profile is copied from UserBizInfo. On status
 * 0 it stores the telephone returned by the server back into UserBizInfo and reports descinfo as
 * the success message. Other outcomes reach onFailed the same way as in the sibling request
 * classes.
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

public class BizBindMobileRequest extends BizBaseRequest {

    public BizBindMobileRequest(Context context) {
        // Assigns the inherited mContext, which both UserBizInfo.instance and HttpRequestUtil
        // receive.
        this.mContext = context;
    }


    /**
     * 绑定手机号
     */
    public void start(final BizBindMobileListener listener, final String telephone, final String authtype) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("authtype",authtype);
                    map.put("authname",telephone);  //手机
                    // The auth password is built from the phone number with a fixed suffix
                    // appended, so it changes whenever the number does.
                    map.put("authpassword",  telephone + "YOUR_PASSWORD_SUFFIX");
                    map.put("name", UserBizInfo.instance(mContext).name);
                    // sex is converted by string concatenation, so any type is sent in its string
                    // form; a null reference would be sent as the text null.
                    map.put("sex", UserBizInfo.instance(mContext).sex + "");
                    map.put("qq", UserBizInfo.instance(mContext).qq);
                    map.put("telephone",telephone);
                    map.put("weixin",UserBizInfo.instance(mContext).weixin);
                    map.put("email",UserBizInfo.instance(mContext).email);
                    map.put("photo",UserBizInfo.instance(mContext).photo);
                    // The location fields province, city and area are always sent as empty
                    // strings.
                    map.put("province","");
                    map.put("city","");
                    map.put("area","");

                    HttpRequestUtil.httpRequest(mContext, "1066", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    // The in-memory UserBizInfo telephone is overwritten with the
                                    // server's value, not the number passed in. If the response
                                    // has no telephone field, getString throws before onSuccess
                                    // runs and the caller gets network_error.
                                    UserBizInfo.instance(mContext).telephone = jsonObject.getString("telephone");
                                    listener.onSuccess(jsonObject.getString("descinfo") );
                                }else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            listener.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface BizBindMobileListener {

        void onSuccess(String msg);

        void onFailed(String msg);
    }


}
