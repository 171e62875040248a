/*
 * Sends "1025" with no parameters on a new background thread. On status "0" it deserialises the
 * reply into TextSamples with Gson and hands it to BizTextSamplesListener. Status failures,
 * replies without the expected fields, and HttpRequestUtil errors all reach onFailed as text. The
 * status is read with org.json before Gson parses the same string into the model.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.TextSamples;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取样本文本
 */
public class BizGetTextSamplesRequest extends BizBaseRequest {

    public BizGetTextSamplesRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns at once; results come back later through the listener.
     */
    public void start(final BizTextSamplesListener listener) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpRequestUtil.httpRequest(mContext, "1025", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp);

                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // Gson builds TextSamples from the full reply, so its fields
                                    // must match the top-level JSON names; missing fields stay at
                                    // their defaults.
                                    TextSamples textSamples = new Gson().fromJson(resp, TextSamples.class);
                                    listener.onSuccess(textSamples);
                                } else {
                                    // Status "100027" is replaced by the fixed permission or
                                    // upgrade message; any other non-zero status forwards the
                                    // server's descinfo.
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(jsonObject.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or lacks status or descinfo, is
                                // reported as network_error.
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
                    // Exceptions thrown by httpRequest on the worker thread are shown to the user
                    // as network_error as well.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    /**
     * Success carries the parsed TextSamples; failure carries the error message.
     */
    public interface BizTextSamplesListener {
        public void onSuccess(TextSamples textSamples);

        public void onFailed(String errorMsg);
    }

}
