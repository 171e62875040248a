/*
 * Sends "1024" with no parameters on a new background thread. On status "0" it turns the reply
 * into RecordSamples with Gson and passes it to BizRecordSamplesListener. Failure statuses,
 * unreadable replies and HttpRequestUtil errors all end in onFailed with a text message. The reply
 * is read twice: by org.json for the status, then by Gson for the model.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RecordSamples;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BizGetRecordSamplesRequest extends BizBaseRequest {

    public BizGetRecordSamplesRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns immediately; the samples or an error arrive later through the listener.
     */
    public void start(final BizRecordSamplesListener listener) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpRequestUtil.httpRequest(mContext, "1024", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp);

                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // Gson reads the full reply text, so RecordSamples mirrors the
                                    // top-level JSON fields, and fields that are absent keep their
                                    // defaults.
                                    RecordSamples recordSamples = new Gson().fromJson(resp, RecordSamples.class);
                                    listener.onSuccess(recordSamples);
                                } else {
                                    // Status "100027" becomes the fixed permission or upgrade
                                    // message; other non-zero statuses forward descinfo.
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(jsonObject.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or that lacks status or descinfo, is
                                // reported to the user as network_error.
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
                    // Exceptions thrown while calling httpRequest on the worker thread give the
                    // same network_error text.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    /**
     * Success carries the parsed RecordSamples object; failure carries text.
     */
    public interface BizRecordSamplesListener {
        public void onSuccess(RecordSamples recordSamples);

        public void onFailed(String errorMsg);
    }

}
