/*
 * Sends "1030" with no parameters on a new background thread. On status "0" it turns the reply
 * into a Bills object with Gson and hands it to BizGetBillsListener. Every exception while reading
 * the reply is caught and turned into a failure call. Exceptions from the call itself are logged
 * through Logging before being reported as network_error.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.Bills;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.my.utils.log.Logging;

import org.json.JSONObject;

public class BizGetBillsRequest extends BizBaseRequest {

    /**
     * Log tag taken from the class's simple name and used by Logging.e in the outer catch.
     */
    private static final String TAG = BizGetBillsRequest.class.getSimpleName();

    public BizGetBillsRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns immediately; the bills arrive later through onBizGetBillsSuccess or
     * onBizGetBillsFail.
     */
    public void start(final BizGetBillsListener listener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpRequestUtil.httpRequest(mContext, "1030", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp);

                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // Gson reads the whole reply text, so Bills mirrors the
                                    // top-level JSON fields; the org.json object above is used
                                    // only for status and descinfo.
                                    Bills bills = new Gson().fromJson(resp, Bills.class);
                                    listener.onBizGetBillsSuccess(bills);
                                } else {
                                    // Status "100027" gets the fixed permission or upgrade
                                    // message; other non-zero statuses pass descinfo.
                                    if (status.equals("100027")) {
                                        listener.onBizGetBillsFail("请检查权限或升级版本");
                                    } else {
                                        listener.onBizGetBillsFail(jsonObject.getString("descinfo"));
                                    }
                                }
                            } catch (Exception e) {
                                // This catch takes any Exception, including Gson parse errors and
                                // a missing status field. The failure text is then the empty
                                // string, so display code needs its own fallback text.
                                listener.onBizGetBillsFail("");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            listener.onBizGetBillsFail(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Logs the exception message before the user-facing network_error string is
                    // sent.
                    Logging.e(TAG, "err: " + e.getMessage());
                    listener.onBizGetBillsFail(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    /**
     * The callback names carry the class-specific prefix, and failure carries a message that may
     * be empty.
     */
    public interface BizGetBillsListener {
        public void onBizGetBillsSuccess(Bills bills);

        public void onBizGetBillsFail(String errorMsg);
    }

}
