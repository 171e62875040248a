/*
 * Sends "1048" with no parameters on a new background thread and hands the server's descinfo text
 * to BizFirstListener. Success and failure both carry that text, except for status "100027", which
 * gets a fixed message. Errors from HttpRequestUtil are forwarded as given, and exceptions from
 * the call itself become the network_error string.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BizFirstRequest extends BizBaseRequest {

    public BizFirstRequest(Context context) {
        mContext = context;
    }

    /**
     * Only the listener is needed; the request body is the empty string.
     */
    public void start(final BizFirstListener listener) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpRequestUtil.httpRequest(mContext, "1048", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp);

                                String status = jsonObject.getString("status");
                                // Only "0" counts as success, and the reply's descinfo field is
                                // the success message.
                                if (status.equals("0")) {
                                    listener.onSuccess(jsonObject.getString("descinfo"));
                                } else {
                                    // The fixed text replaces descinfo for this status, asking the
                                    // user to check permissions or upgrade the version.
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(jsonObject.getString("descinfo"));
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
                    // Covers exceptions thrown on the worker thread by httpRequest; the message
                    // comes from the app's string resources.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    /**
     * Callback whose two methods carry text: the server message on success and the error message
     * on failure.
     */
    public interface BizFirstListener {
        public void onSuccess(String msg);

        public void onFailed(String errorMsg);
    }
}
