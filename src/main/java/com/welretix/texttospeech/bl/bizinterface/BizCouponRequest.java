/*
 * Sends "1080" with an empty parameter string through HttpRequestUtil on a new background thread,
 * then turns the JSON reply into one call on the caller's BizCallBackListener. A status of "0"
 * passes the whole reply text through unparsed, so the caller does its own parsing. Any other
 * status becomes a failure message, and failures reported by HttpRequestUtil are forwarded
 * unchanged.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BizCouponRequest extends BizBaseRequest {

    /**
     * Stores the context in the inherited mContext, which is used both for the HTTP call and for
     * looking up the error string.
     */
    public BizCouponRequest(Context context) {
        mContext = context;
    }

    public void start(final BizCallBackListener listener) {

        // Each call starts its own thread and start returns at once; nothing here switches the
        // listener calls back to the caller's thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1080", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject respObj = new JSONObject(resp);
                                String status = respObj.getString("status");
                                if (status.equals("0")) {
                                    listener.onSuccess(resp);
                                } else {
                                    // Status "100027" gets a fixed message asking the user to
                                    // check permissions or upgrade, in place of the server text.
                                    // For example, {"status":"5","descinfo":"x"} yields
                                    // onFailed("x").
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(respObj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            listener.onFailed(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown by httpRequest itself are reported as the localized
                    // network_error string, not as the exception text.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

}
