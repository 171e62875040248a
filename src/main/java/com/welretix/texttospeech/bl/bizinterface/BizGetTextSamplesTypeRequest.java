/*
 * Fetches the text-sample type list with request code "1026" and no parameters, on a new thread,
 * and reports to a BizTextSamplesTypeListener. The reply is first read with JSONObject only to
 * check "status". On "0" the same string is parsed again in full by Gson into TextSamplesType.
 * Every other path ends in listener.onFailed with a display string.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.TextSamplesType;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BizGetTextSamplesTypeRequest extends BizBaseRequest {

    public BizGetTextSamplesTypeRequest(Context context){
        // mContext is inherited from BizBaseRequest. It is used both to send the request and to
        // read the network_error string on failure.
        mContext = context;
    }

    public void start(BizTextSamplesTypeListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1026", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);

                                String status = jsonObj.getString("status");
                                // Status is compared as text. A numeric 0 in the reply also
                                // matches, because Android's getString coerces it to "0".
                                if (status.equals("0")) {
                                    Gson gson = new Gson();
                                    TextSamplesType textSamplesType = gson.fromJson(result, TextSamplesType.class);
                                    listener.onSuccess(textSamplesType);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // Any status other than "0" or "100027" shows the server's
                                    // descinfo text. If that key is absent, getString throws and
                                    // the catch below reports network_error instead.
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


    public interface BizTextSamplesTypeListener {
        public void onSuccess(TextSamplesType textSamplesType);
        public void onFailed(String desc);
    }

}
