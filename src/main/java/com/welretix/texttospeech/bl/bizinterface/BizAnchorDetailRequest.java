/*
 * Fetches anchor information from the backend through HttpRequestUtil and passes the parsed result
 * to a caller-supplied listener. Both start overloads send request code 1101 from a new thread.
 * One sends a JSON body holding a single anchorid and the other sends an empty body. They share
 * the same response handling: status 0 is deserialized with Gson, status 100027 gives a fixed
 * message, and any other status forwards the server's descinfo text. Failures reported by
 * HttpRequestUtil through onFailed are passed on unchanged.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetail;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizAnchorDetailRequest extends BizBaseRequest {

    /**
     * This field hides the inherited BizBaseRequest.mContext. The constructor fills only this one,
     * and it is used for HttpRequestUtil calls and for resolving the network_error string.
     */
    Context mContext;

    public BizAnchorDetailRequest(Context context) {
        mContext = context;
    }
    /**
     * 查询单个主播详情
     */
    public void start(final BizAnchorDetailRequestListener listener, final String anchorId) {
        // The network call is made on a newly created thread, so this method returns without
        // waiting for the response.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The request body is a one-key JSON object; for example, anchorId "42" is
                    // serialized by Gson as {"anchorid":"42"}.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("anchorid", anchorId);
                    HttpRequestUtil.httpRequest(mContext, "1101", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // getString throws JSONException when status is absent or the body
                                // is not a JSON object. Control then goes to the catch below,
                                // which reports the localized network_error text.
                                String status = jsonObject.getString("status");
                                // The whole response body, not a nested field, is mapped onto
                                // AnchorDetail. Android's getString turns a numeric 0 into "0", so
                                // both forms match here.
                                if ("0".equals(status)) {
                                    AnchorDetail o = new Gson().fromJson(json, AnchorDetail.class);
                                    listener.onSuccess(o);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // If descinfo is missing, getString throws and the caller
                                    // receives network_error instead.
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
                    // Reached for exceptions thrown out of HttpRequestUtil.httpRequest itself,
                    // which are reported with the localized network_error text.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 查询所有主播
     */
    public void start(final BizAnchorDetailsRequestListener listener) {
        // Follows the same flow as the single-anchor overload, but sends an empty body and maps
        // the response onto AnchorDetails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1101", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    AnchorDetails o = new Gson().fromJson(json, AnchorDetails.class);
                                    listener.onSuccess(o);
                                } else if (status.equals("100027")) {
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


    /**
     * Callback for the single-anchor overload of start. onFailed receives a server message, the
     * fixed status 100027 text, a transport message or the network_error string.
     */
    public interface BizAnchorDetailRequestListener {
        void onSuccess(AnchorDetail anchorDetail);

        void onFailed(String msg);
    }

    /**
     * Callback for the all-anchors overload, with the same set of failure messages as the
     * single-anchor callback.
     */
    public interface BizAnchorDetailsRequestListener {
        void onSuccess(AnchorDetails anchorDetails);

        void onFailed(String msg);
    }


}
