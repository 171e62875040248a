/*
 * Uploads the current profile held in the shared UserBizInfo instance (name, sex, QQ, telephone,
 * WeChat, email, photo) as JSON under request code 1005. The work starts on a new thread. The
 * server's status decides which listener method runs: "0" gives descinfo to onSuccess, 100027
 * gives a fixed text, and other codes give descinfo to onFailed. Local state is not changed by the
 * reply.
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

public class BizUpdateUserInfoRequest extends BizBaseRequest {

    public interface BizUpdateUserInfoListener {
        void onSuccess(String descinfo);
        void onFailed(String errinfo);
    }

    public BizUpdateUserInfoRequest(Context context) {
        mContext = context;
    }

    /**
     * Callers must put the new values into UserBizInfo before calling. The worker thread reads
     * them when it runs, not when start is called.
     */
    public void start(final BizUpdateUserInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", UserBizInfo.instance(mContext).name);
                    // The int sex is sent as decimal text, for example 1 becomes "1".
                    map.put("sex", ""+ UserBizInfo.instance(mContext).sex);
                    map.put("qq", UserBizInfo.instance(mContext).qq);
                    map.put("telephone", UserBizInfo.instance(mContext).telephone);
                    map.put("weixin", UserBizInfo.instance(mContext).weixin);
                    map.put("email", UserBizInfo.instance(mContext).email);
                    map.put("photo", UserBizInfo.instance(mContext).photo);
                    // Gson encodes the map, and HttpRequestUtil sends it under code 1005.
                    HttpRequestUtil.httpRequest(mContext, "1005", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String responJson) {
                            try {
                                JSONObject jsonObj = new JSONObject(responJson);
                                String status = jsonObj.getString("status");
                                if (status.equals("0")) {
                                    // Success only passes the message on, because the local copy
                                    // already holds the values that were sent.
                                    listener.onSuccess(jsonObj.getString("descinfo"));
                                } else {
                                    if (status.equals("100027")) {
                                        // Status 100027 gets a fixed message instead of descinfo.
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(jsonObj.getString("descinfo"));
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
