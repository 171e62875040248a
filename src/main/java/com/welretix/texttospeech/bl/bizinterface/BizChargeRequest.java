/*
 * Loads the list of recharge products by sending request code 1041 with an empty body on a new
 * thread. On status 0 the response is mapped onto Data with Gson, and only its product list is
 * passed to the listener. Status 100027 and other statuses produce failure messages as in the
 * sibling request classes.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BizChargeRequest extends BizBaseRequest {

    /**
     * This field hides the inherited mContext. The constructor fills only this one, and it is used
     * for HttpRequestUtil and the network_error string.
     */
    Context mContext;

    public BizChargeRequest(Context context) {
        mContext = context;
    }

    /**
     * 充值
     */
    public void start(final BizRechargetListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1041", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    Data o = new Gson().fromJson(json, Data.class);
                                    // The listener receives only the product list, not the other
                                    // fields of the response.
                                    listener.onSuccess(o.product);
                                } else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            listener.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown out of httpRequest itself, which are reported with
                    // the localized network_error text.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }


    public interface BizRechargetListener {

        void onSuccess(List<ChargeInfo> products);

        void onFailed(String msg);
    }


}
