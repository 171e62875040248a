/*
 * Creates payment orders on the server for several kinds of purchase and passes the signed payment
 * parameters back to the caller. Each public method starts a new thread, puts its order fields
 * into a string map, serialises the map with Gson and sends it through HttpRequestUtil.httpRequest
 * under a code specific to that method. Every method reads the reply the same way: status "0"
 * yields seven payment strings in a fixed order, "100027" yields a fixed message, and any other
 * status yields the server's descinfo text. Every request also carries neednotifyadd set to "1".
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizWXPayOrderRequest extends BizBaseRequest {

    /**
     * The seven strings arrive in this order: partner id, prepay id, nonce, timestamp, package
     * value, out, sign. out is an empty string except from payExport, which fills it with the
     * reply's out_trade_no.
     */
    public interface BizWXPayOrderListener{
        void onSuccess(String partnerid, String prepayid, String nonceStr, String timeStamp, String packageValue, String out, String sign);
        void onFailed(String info);
    }

    /**
     * The context is kept for HttpRequestUtil and for reading the network_error string when a
     * request fails before it is sent.
     */
    public BizWXPayOrderRequest(Context context) {
        mContext = context;
    }

    public void start( BizWXPayOrderListener listener, double fee, String productName) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> loadMap = new HashMap<>();
                    // %f always prints six decimals using the default locale, so a fee of 12.5 is
                    // sent as "12.500000"; the other methods use CommonUtils.setFormat with "#.##"
                    // instead.
                    loadMap.put("fee",  String.format("%f", fee));
                    loadMap.put("neednotifyadd",  "1");
                    loadMap.put("productName", productName);

                    // The body is the map as JSON, for example
                    // {"fee":"12.500000","neednotifyadd":"1","productName":"..."}; HashMap gives
                    // no fixed key order.
                    HttpRequestUtil.httpRequest(mContext, "1010", new Gson().toJson(loadMap), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String strJson) {
                            try {
                                JSONObject jsonAll = new JSONObject(strJson);
                                String status = jsonAll.getString("status");
                                // Compared as a string, so the status value must match "0" or
                                // "100027" exactly to take the first two branches.
                                if(status.equals("0"))
                                {
                                    // Each field is read with getString, so a success reply
                                    // missing any one of them throws before onSuccess runs; the
                                    // out argument is empty for this order type.
                                    listener.onSuccess(jsonAll.getString("partnerid"),
                                                       jsonAll.getString("prepayid"),
                                                       jsonAll.getString("noncestr"),
                                                       jsonAll.getString("timestamp"),
                                                       jsonAll.getString("packagevalue"),
                                                        "",
                                                       jsonAll.getString("sign"));
                                }
                                else if(status.equals("100027"))
                                {
                                    // A fixed text asking the user to check permissions or upgrade
                                    // the version, used instead of the server's descinfo for
                                    // status 100027.
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    // When the reply has no descinfo, getString throws and the
                                    // JSONException handler below takes over.
                                    listener.onFailed(jsonAll.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // A reply that fails to parse, or lacks a field read above, is
                                // only printed here; the listener gets no call for that reply.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String info) {
                            // A failure reported by HttpRequestUtil is passed to the caller
                            // unchanged.
                            listener.onFailed(info);
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions raised while building the map or thrown directly by
                    // httpRequest, and reports them as the network_error string.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        // start returns at once; the listener is called later from the worker thread or from
        // whatever thread HttpRequestUtil uses for its callback.
        th.start();
    }

    public void payVip( BizWXPayOrderListener listener, double fee, double originPrice, String type, String productName) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> loadMap = new HashMap<>();
                    loadMap.put("type",  type);
                    // The fee is first turned into a string, so 30.0 reaches CommonUtils.setFormat
                    // as "30.0"; originPrice is treated the same way.
                    loadMap.put("fee",  CommonUtils.setFormat("#.##", fee + ""));
                    loadMap.put("originPrice",  CommonUtils.setFormat("#.##", originPrice + ""));
                    loadMap.put("neednotifyadd",  "1");
                    loadMap.put("productName", productName);

                    // Sent under code "1039" with type, fee, originPrice, neednotifyadd and
                    // productName.
                    HttpRequestUtil.httpRequest(mContext, "1039", new Gson().toJson(loadMap), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String strJson) {
                            // Because the handler here catches every Exception, an exception
                            // thrown by the caller's own onSuccess or onFailed inside this block
                            // is also only printed.
                            try {
                                JSONObject jsonAll = new JSONObject(strJson);
                                String status = jsonAll.getString("status");
                                if(status.equals("0"))
                                {
                                    listener.onSuccess(jsonAll.getString("partnerid"),
                                                        jsonAll.getString("prepayid"),
                                                        jsonAll.getString("noncestr"),
                                                        jsonAll.getString("timestamp"),
                                                        jsonAll.getString("packagevalue"),
                                            "",
                                                        jsonAll.getString("sign"));
                                }
                                else if(status.equals("100027"))
                                {
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonAll.getString("descinfo"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String info) {
                            listener.onFailed(info);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        th.start();
    }

    /**
     * Like payVip but without a type field and with a quantity string that is sent exactly as
     * given.
     */
    public void payUpSVip( BizWXPayOrderListener listener, double fee, double originPrice, String productName, String quantity) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> loadMap = new HashMap<>();
                    loadMap.put("fee",  CommonUtils.setFormat("#.##", fee + ""));
                    loadMap.put("originPrice",  CommonUtils.setFormat("#.##", originPrice + ""));
                    loadMap.put("neednotifyadd",  "1");
                    loadMap.put("productName", productName);
                    loadMap.put("quantity",  quantity);

                    // Sent under code "1097"; the reply is read the same way as for the other
                    // orders, with an empty out argument on success.
                    HttpRequestUtil.httpRequest(mContext, "1097", new Gson().toJson(loadMap), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String strJson) {
                            try {
                                JSONObject jsonAll = new JSONObject(strJson);
                                String status = jsonAll.getString("status");
                                if(status.equals("0"))
                                {
                                    listener.onSuccess(jsonAll.getString("partnerid"),
                                            jsonAll.getString("prepayid"),
                                            jsonAll.getString("noncestr"),
                                            jsonAll.getString("timestamp"),
                                            jsonAll.getString("packagevalue"),
                                            "",
                                            jsonAll.getString("sign"));
                                }
                                else if(status.equals("100027"))
                                {
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonAll.getString("descinfo"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String info) {
                            listener.onFailed(info);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        th.start();
    }

    /**
     * Builds its order from a RealInfo object instead of separate arguments; every field is copied
     * as a string.
     */
    public void payReal( BizWXPayOrderListener listener, RealInfo realInfo) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> loadMap = new HashMap<>();
                    // fee is sent exactly as RealInfo holds it, while only paid goes through the
                    // "#.##" formatting.
                    loadMap.put("fee", realInfo.fee);
                    loadMap.put("paid", CommonUtils.setFormat("#.##", realInfo.paid));
                    loadMap.put("giftcard", realInfo.giftcard);

                    loadMap.put("neednotifyadd",  "1");
                    loadMap.put("originTradeNo",  realInfo.originTradeNo);
                    loadMap.put("anchorid",  realInfo.anchorid);
                    loadMap.put("anchorname",  realInfo.anchorname);
                    loadMap.put("samplename",  realInfo.samplename);
                    loadMap.put("sampleurl",  realInfo.sampleurl);
                    loadMap.put("text",  realInfo.text);
                    loadMap.put("textlength",  realInfo.textlength);
                    loadMap.put("bgmurl",  realInfo.bgmurl);
                    loadMap.put("bgmname",  realInfo.bgmname);
                    loadMap.put("videourl",  realInfo.videourl);
                    loadMap.put("isaudition",  realInfo.isaudition);
                    loadMap.put("note",  realInfo.note);
                    // This status key belongs to the request and is unrelated to the status field
                    // read from the reply.
                    loadMap.put("status",  realInfo.status);
                    loadMap.put("telephone",  realInfo.telephone);

                    // Sent under code "1087" with all the RealInfo fields collected above.
                    HttpRequestUtil.httpRequest(mContext, "1087", new Gson().toJson(loadMap), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String strJson) {
                            try {
                                JSONObject jsonAll = new JSONObject(strJson);
                                String status = jsonAll.getString("status");
                                if(status.equals("0"))
                                {
                                    listener.onSuccess(jsonAll.getString("partnerid"),
                                            jsonAll.getString("prepayid"),
                                            jsonAll.getString("noncestr"),
                                            jsonAll.getString("timestamp"),
                                            jsonAll.getString("packagevalue"),
                                            "",
                                            jsonAll.getString("sign"));
                                }
                                else if(status.equals("100027"))
                                {
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonAll.getString("descinfo"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String info) {
                            listener.onFailed(info);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        th.start();
    }

    /**
     * Sends only fee and neednotifyadd, under code "1089".
     */
    public void payExport(BizWXPayOrderListener listener, double fee) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> loadMap = new HashMap<>();
                    loadMap.put("fee",  CommonUtils.setFormat("#.##", fee + ""));
                    loadMap.put("neednotifyadd",  "1");

                    HttpRequestUtil.httpRequest(mContext, "1089", new Gson().toJson(loadMap), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String strJson) {
                            try {
                                JSONObject jsonAll = new JSONObject(strJson);
                                String status = jsonAll.getString("status");
                                if(status.equals("0"))
                                {
                                    // This is the only method that fills the out argument, with
                                    // out_trade_no from the reply; if that key is missing,
                                    // getString throws and the listener gets no call.
                                    listener.onSuccess(jsonAll.getString("partnerid"),
                                            jsonAll.getString("prepayid"),
                                            jsonAll.getString("noncestr"),
                                            jsonAll.getString("timestamp"),
                                            jsonAll.getString("packagevalue"),
                                            jsonAll.getString("out_trade_no"),
                                            jsonAll.getString("sign"));
                                }
                                else if(status.equals("100027"))
                                {
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonAll.getString("descinfo"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String info) {
                            listener.onFailed(info);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions raised before or during the call to httpRequest are reported as
                    // network_error, as in the other methods.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        th.start();
    }

    /**
     * Sends the same fields as payVip but under code "1122", so the two differ only in the code
     * the server receives.
     */
    public void payTextPackage( BizWXPayOrderListener listener, double fee, double originPrice, String type, String productName) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> loadMap = new HashMap<>();
                    loadMap.put("type",  type);
                    loadMap.put("fee",  CommonUtils.setFormat("#.##", fee + ""));
                    loadMap.put("originPrice",  CommonUtils.setFormat("#.##", originPrice + ""));
                    loadMap.put("neednotifyadd",  "1");
                    loadMap.put("productName", productName);

                    HttpRequestUtil.httpRequest(mContext, "1122", new Gson().toJson(loadMap), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String strJson) {
                            try {
                                JSONObject jsonAll = new JSONObject(strJson);
                                String status = jsonAll.getString("status");
                                if(status.equals("0"))
                                {
                                    // On status "0" the listener gets the same seven-string
                                    // sequence as payVip, with an empty out argument.
                                    listener.onSuccess(jsonAll.getString("partnerid"),
                                            jsonAll.getString("prepayid"),
                                            jsonAll.getString("noncestr"),
                                            jsonAll.getString("timestamp"),
                                            jsonAll.getString("packagevalue"),
                                            "",
                                            jsonAll.getString("sign"));
                                }
                                else if(status.equals("100027"))
                                {
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonAll.getString("descinfo"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String info) {
                            listener.onFailed(info);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        // Returns at once; results come only through the listener.
        th.start();
    }

}
