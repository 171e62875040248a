/*
 * Sends an order update to the server (request code "1082") from a background thread and reports
 * the result through a BizCallBackListener. Every call sends the type, plus the trade number and
 * status taken from the given RealInfo. Only when type is "4" are the order's detail fields added
 * as well. The reply is judged by its "status" field, in the same way as the sibling requests.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizRealOrderRequest extends BizBaseRequest {
    public BizRealOrderRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * type and realInfo are dereferenced on the worker thread. If either is null, the exception
     * ends in the catch below and is reported as the network error.
     */
    public void start(final String type, final RealInfo realInfo, final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("type", type);
                    data.put("out_trade_no", realInfo.out_trade_no);
                    data.put("status", realInfo.status);
                    // For type "4", for example with paid "12.5", the body gains the detail
                    // fields, and paid goes through CommonUtils.setFormat with the pattern "#.##".
                    if (type.equals("4")) {
                        data.put("fee", realInfo.fee);
                        // An empty paid value is not sent at all. Instead, the caller's RealInfo
                        // object is changed so that its paid field becomes "0".
                        if (StringUtil.isEmpty(realInfo.paid))
                            realInfo.paid = "0";
                        else
                            data.put("paid", CommonUtils.setFormat("#.##", realInfo.paid));
                        data.put("giftcard", realInfo.giftcard);
                        data.put("originTradeNo", realInfo.originTradeNo);
                        data.put("anchorid", realInfo.anchorid);
                        data.put("anchorname", realInfo.anchorname);
                        data.put("samplename", realInfo.samplename);
                        data.put("sampleurl", realInfo.sampleurl);
                        data.put("text", realInfo.text);
                        data.put("textlength", realInfo.textlength);
                        data.put("bgmurl", realInfo.bgmurl);
                        data.put("bgmname", realInfo.bgmname);
                        data.put("videourl", realInfo.videourl);
                        data.put("note", realInfo.note);
                        data.put("telephone", realInfo.telephone);
                    }
                    // The map is serialized only after all fields are set. Changes made to
                    // realInfo after this point do not affect this request.
                    HttpRequestUtil.httpRequest(mContext, "1082", new Gson().toJson(data), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String res) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                String code = jsonObject.getString("status");
                                if (code.equals("0")) {
                                    // Status "0" hands back the raw response for the caller to
                                    // parse.
                                    listener.onSuccess(res);
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON, or lacks "status", becomes the generic
                                // network error.
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            // Upstream failure text is forwarded unchanged.
                            listener.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    // Also catches exceptions raised while building the body, such as a null type
                    // or realInfo.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }

            }
        }).start();

    }
}
