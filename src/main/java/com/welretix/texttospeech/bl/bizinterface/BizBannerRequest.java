/*
 * Requests banner items with request code 1049 and an empty body on a new thread, and converts the
 * response into BannerItems for a BizBannerListener. Status 0 is parsed with Gson, status 100027
 * gets a fixed permission-or-upgrade message, and any other status forwards descinfo.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.bl.bizinterface.model.BannerItems;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BizBannerRequest extends BizBaseRequest {

    public BizBannerRequest(Context context) {
        // Assigns the inherited mContext, which is handed to HttpRequestUtil on each start call.
        this.mContext = context;
    }

    public void start(final BizBannerListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1049", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    BannerItems items = new Gson().fromJson(result, BannerItems.class);
                                    listener.onSuccess(items);
                                } else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse failures, including a missing status or descinfo field,
                                // report a hard-coded Chinese network-error-please-retry text
                                // rather than the network_error string resource used by the
                                // sibling requests.
                                listener.onFailed("网络异常，请稍候重试");
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            listener.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown out of httpRequest itself and reports the same
                    // fixed text.
                    listener.onFailed("网络异常，请稍候重试");
                }
            }
        }).start();
    }

    public interface BizBannerListener {

        void onSuccess(BannerItems items);

        void onFailed(String msg);
    }

}
