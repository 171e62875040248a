/*
 * Fetches gray-control flags with request code "1076" and no parameters, on a new thread. On
 * status "0", every top-level reply key except "status" and "descinfo" is copied into a string map
 * and passed to onSuccess. Status "100027" gets a fixed message and other statuses get the reply's
 * descinfo. Parse errors, transport errors and thrown exceptions get the network_error string.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灰度管控
 */

public class BizGrayControlRequest extends BizBaseRequest {

    Context mContext;

    public BizGrayControlRequest(Context context){
        mContext = context;
    }

    public void start(BizGrayControlRequestListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1076", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);

                                String status = jsonObj.getString("status");
                                if (status.equals("0")) {
                                    //获取灰度管控状态信息
                                    HashMap<String, String> versionValueMap = new HashMap<>();
                                    // Example: {"status":"0","descinfo":"ok","a":"1","b":2} yields
                                    // {a=1, b=2}. getString coerces non-string values, so a number
                                    // or nested object is stored as its text form. If no other
                                    // keys exist, the map is empty, not null.
                                    Iterator<String> iterator = jsonObj.keys();
                                    while (iterator.hasNext()) {
                                        String pkgInfo = iterator.next();
                                        String value = jsonObj.getString(pkgInfo);
                                        // The empty branch skips the two envelope keys so only
                                        // flag entries remain in the map.
                                        if (pkgInfo.equals("status") || pkgInfo.equals("descinfo")) {
                                        } else {
                                            versionValueMap.put(pkgInfo, value);
                                        }
                                    }
                                    listener.onSuccess(versionValueMap);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // Reached for any status but "0" and "100027". A reply with no
                                    // descinfo throws here and ends in network_error.
                                    String desc = jsonObj.getString("descinfo");
                                    listener.onFailed(desc);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String desc) {
                            listener.onFailed(desc);
                        }

                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();

    }

    /**
     * Callers receive either the flag map or a display message. Map keys are whatever names the
     * server returns, with no defined order.
     */
    public interface BizGrayControlRequestListener {
        public void onSuccess(HashMap<String, String> grayControls);
        public void onFailed(String desc);
    }
}
