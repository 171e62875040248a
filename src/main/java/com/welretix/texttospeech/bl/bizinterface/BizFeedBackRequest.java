/*
 * Builds a four-field JSON body from the type, content, mobile and pics arguments and sends it as
 * "1088" on a new background thread. The result goes to a BizCallBackListener as the server's
 * descinfo or as an error string. Replies that are not JSON, or that lack the fields read, also
 * end in a failure call. Failures from HttpRequestUtil pass through unchanged.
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

/**
 * 反馈信息上传
 */
public class BizFeedBackRequest extends BizBaseRequest {

    public BizFeedBackRequest(Context context) {
        mContext = context;
    }

    /**
     * The arguments are final so the worker thread's Runnable can read them; the listener is the
     * last argument here, unlike in most sibling requests.
     */
    public void start(final String type, final String content, final String mobile, final String pics, final BizCallBackListener listener) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON keys differ from the parameter names: content is sent as advice,
                    // mobile as contact and pics as url.
                    Map<String, String> map = new HashMap<>();
                    map.put("type", type);
                    map.put("advice", content);
                    map.put("contact", mobile);
                    map.put("url", pics);
                    String param = new Gson().toJson(map);

                    HttpRequestUtil.httpRequest(mContext, "1088", param, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject respObj = new JSONObject(resp);
                                String status = respObj.getString("status");
                                // Status "0" delivers descinfo as the success text; "100027" gets
                                // the fixed permission or upgrade message; any other status
                                // forwards descinfo.
                                if (status.equals("0")) {
                                    listener.onSuccess(respObj.getString("descinfo"));
                                } else {
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(respObj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                // Reaching this point means the reply was not JSON or had no
                                // status or descinfo. The user then sees network_error.
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            listener.onFailed(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while serialising the map or calling httpRequest are
                    // reported the same way, as network_error.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

}
