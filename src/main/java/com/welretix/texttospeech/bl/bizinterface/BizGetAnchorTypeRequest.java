/*
 * Sends "1102" with no parameters on a new background thread. On status "0" it deserialises the
 * whole reply with Gson into AnchorTypes for BizAnchorTypeListener. The reply is parsed twice:
 * first by org.json to read status, then by Gson to build the model.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorTypes;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BizGetAnchorTypeRequest extends BizBaseRequest {

    public BizGetAnchorTypeRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns without waiting; the result comes back only through the listener.
     */
    public void start(final BizAnchorTypeListener listener) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpRequestUtil.httpRequest(mContext, "1102", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp);

                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // Gson maps the full reply, so AnchorTypes must mirror the
                                    // top-level JSON fields; fields missing from the reply keep
                                    // their Java defaults.
                                    AnchorTypes types = new Gson().fromJson(resp, AnchorTypes.class);
                                    listener.onSuccess(types);
                                } else {
                                    // Failure statuses never reach Gson: "100027" gets the fixed
                                    // permission or upgrade message, and others get the server's
                                    // descinfo.
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(jsonObject.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Reached when the reply is not JSON or lacks status or descinfo;
                                // the user sees network_error.
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            listener.onFailed(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from the httpRequest call on the worker thread map to the same
                    // network_error string.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    /**
     * Success delivers the parsed AnchorTypes object; failure delivers text.
     */
    public interface BizAnchorTypeListener {
        public void onSuccess(AnchorTypes bills);

        public void onFailed(String errorMsg);
    }

}
