/*
 * Asks the backend for the payment status of one order by sending request code 1091 on a new
 * thread. The caller passes a BizCallBackListener directly, and on status 0 it receives the result
 * field as a string rather than a parsed model.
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

public class BizCheckPayStatusRequest extends BizBaseRequest {

    public BizCheckPayStatusRequest(Context context) {
        this.mContext = context;
    }

    /**
     * 查询支付状态
     */
    public void start(final String out_trade_no, final BizCallBackListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The body carries the order number and an isCheck flag fixed at "1", for
                    // example {"out_trade_no":"A1","isCheck":"1"}. HashMap keeps no key order, so
                    // the order of keys in the serialized JSON can vary.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("out_trade_no", out_trade_no);
                    map.put("isCheck", "1");

                    HttpRequestUtil.httpRequest(mContext, "1091", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    // Android's getString turns a non-string result into text, so
                                    // a numeric 1 arrives as "1". A missing result field throws
                                    // JSONException into the catch below.
                                    listener.onSuccess(jsonObject.getString("result"));
                                }  else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }else {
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
                    // Exceptions thrown out of httpRequest itself are reported with the localized
                    // network_error text.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();

    }

}
