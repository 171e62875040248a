/*
 * Requests payment orders for several products through a shared pattern. Each method builds a
 * HashMap of string fields that always includes neednotifyadd "1", serializes it with Gson, and
 * calls HttpRequestUtil from a new thread with its own request type. The types are "1011" for a
 * plain order, "1040" for VIP, "1098" for an SVIP upgrade, "1086" for a real-voice order, "1090"
 * for sound export and "1123" for a text package. A reply with status "0" is unpacked into partner
 * id, seller account, trade number, notify URL and private key for the listener, status "100027"
 * gives a fixed Chinese message, and other statuses pass "descinfo" through. The methods share
 * only the stored context.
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

public class BizAliPayOrderRequest extends BizBaseRequest {
    /**
     * Shared by every order method; onSuccess receives the five reply fields partnerid,
     * selleraccount, tradeno, notifyurl and privatekey, in that order.
     */
    public interface BizAliPayOrderListener {
        void onSuccess(String partnerId, String sellerAccount, String tradeNo, String notifyUrl, String privateKey);

        void onFailed(String error);
    }


    public BizAliPayOrderRequest(Context context) {
        // The context is stored so the outer catch blocks, and payTextPackage's inner one, can
        // resolve R.string.network_error.
        this.mContext = context;
    }

    /**
     * Sends a plain order with a price and product name. It returns immediately, and the request
     * runs on its own thread.
     */
    public void start(BizAliPayOrderListener listener, double priceCount, String productName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> data = new HashMap<>();
                    // %f writes six decimals in the default locale, so 12.5 becomes "12.500000"
                    // where that locale uses a dot separator.
                    data.put("fee", String.format("%f", priceCount));
                    // Every method in this class sends this flag with the same value "1".
                    data.put("neednotifyadd", "1");
                    data.put("productName", productName);

                    Gson gson = new Gson();
                    String json = gson.toJson(data);

                    // The reply is parsed with org.json, and the status is compared as a string,
                    // not a number.
                    HttpRequestUtil.httpRequest(mContext, "1011", json, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                // All five fields must be present; if any is missing, getString
                                // throws before onSuccess is reached.
                                if (status.equals("0")) {
                                    listener.onSuccess(jsnObj.getString("partnerid"),
                                            jsnObj.getString("selleraccount"),
                                            jsnObj.getString("tradeno"),
                                            jsnObj.getString("notifyurl"),
                                            jsnObj.getString("privatekey"));
                                } else if (status.equals("100027")) {
                                    // Status 100027 gets a fixed message in place of whatever text
                                    // the server sent.
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // Any other status expects a "descinfo" field, and its absence
                                    // throws JSONException.
                                    String descInfo = jsnObj.getString("descinfo");
                                    listener.onFailed(descInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            // A failure reported by HttpRequestUtil is forwarded with its own
                            // text, unchanged.
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 购买VIP
     */
    public void payVip(BizAliPayOrderListener listener, double priceCount, double originPrice, String type, String productName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> data = new HashMap<>();
                    data.put("type", type);
                    data.put("productName", productName);
                    // The double is first turned into a string, for example 30.0 gives "30.0", and
                    // the "#.##" pattern is then applied to that string.
                    data.put("fee", CommonUtils.setFormat("#.##", "" + priceCount));
                    // The original price uses the same pattern as fee, so both amounts are sent in
                    // one format.
                    data.put("originPrice", CommonUtils.setFormat("#.##", "" + originPrice));
                    data.put("neednotifyadd", "1");

                    Gson gson = new Gson();
                    String json = gson.toJson(data);

                    // The reply is handled field for field as in start, only under a different
                    // request type.
                    HttpRequestUtil.httpRequest(mContext, "1040", json, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                if (status.equals("0")) {
                                    listener.onSuccess(jsnObj.getString("partnerid"),
                                            jsnObj.getString("selleraccount"),
                                            jsnObj.getString("tradeno"),
                                            jsnObj.getString("notifyurl"),
                                            jsnObj.getString("privatekey"));
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    String descInfo = jsnObj.getString("descinfo");
                                    listener.onFailed(descInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * SVIP升级支付
     */
    public void payUpSVip(BizAliPayOrderListener listener, double priceCount, double originPrice, String productName, String quantity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> data = new HashMap<>();
                    data.put("fee", CommonUtils.setFormat("#.##", "" + priceCount));
                    data.put("neednotifyadd", "1");
                    data.put("originPrice", CommonUtils.setFormat("#.##", "" + originPrice));
                    data.put("productName", productName);
                    // Quantity is forwarded exactly as the caller passed it, with no check here.
                    data.put("quantity", quantity);

                    Gson gson = new Gson();
                    String json = gson.toJson(data);

                    // The success, 100027 and descinfo branches below match the other order
                    // methods.
                    HttpRequestUtil.httpRequest(mContext, "1098", json, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                if (status.equals("0")) {
                                    listener.onSuccess(jsnObj.getString("partnerid"),
                                            jsnObj.getString("selleraccount"),
                                            jsnObj.getString("tradeno"),
                                            jsnObj.getString("notifyurl"),
                                            jsnObj.getString("privatekey"));
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    String descInfo = jsnObj.getString("descinfo");
                                    listener.onFailed(descInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 真人版发送订单
     */
    public void payReal(BizAliPayOrderListener listener, RealInfo realInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> data = new HashMap<>();
                    // fee is copied as given, while only paid goes through the "#.##" pattern.
                    data.put("fee", realInfo.fee);
                    data.put("paid", CommonUtils.setFormat("#.##", realInfo.paid));
                    // The remaining RealInfo fields are copied as plain strings under their own
                    // keys.
                    data.put("giftcard", realInfo.giftcard);
                    data.put("neednotifyadd", "1");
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
                    data.put("isaudition", realInfo.isaudition);
                    data.put("note", realInfo.note);
                    // This outgoing "status" key is part of the order data and is separate from
                    // the "status" read back from the reply.
                    data.put("status", realInfo.status);
                    data.put("telephone", realInfo.telephone);

                    Gson gson = new Gson();
                    String json = gson.toJson(data);

                    // The reply is unpacked into the same five order fields as the other methods.
                    HttpRequestUtil.httpRequest(mContext, "1086", json, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                if (status.equals("0")) {
                                    listener.onSuccess(jsnObj.getString("partnerid"),
                                            jsnObj.getString("selleraccount"),
                                            jsnObj.getString("tradeno"),
                                            jsnObj.getString("notifyurl"),
                                            jsnObj.getString("privatekey"));

                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    String descInfo = jsnObj.getString("descinfo");
                                    listener.onFailed(descInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 声音导出支付
     */
    public void payExport(BizAliPayOrderListener listener, double priceCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> data = new HashMap<>();
                    // This uses the same six-decimal %f formatting as start, not the "#.##"
                    // pattern used by the VIP, SVIP, real-voice and package methods.
                    data.put("fee", String.format("%f", priceCount));
                    data.put("neednotifyadd", "1");
                    Gson gson = new Gson();
                    String json = gson.toJson(data);

                    // The five fields are read from the reply as in the other order methods.
                    HttpRequestUtil.httpRequest(mContext, "1090", json, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                if (status.equals("0")) {
                                    listener.onSuccess(jsnObj.getString("partnerid"),
                                            jsnObj.getString("selleraccount"),
                                            jsnObj.getString("tradeno"),
                                            jsnObj.getString("notifyurl"),
                                            jsnObj.getString("privatekey"));

                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    String descInfo = jsnObj.getString("descinfo");
                                    listener.onFailed(descInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }


    /**
     * 购买文字套餐
     *
     * @param listener     回调
     * @param priceCount   套餐价格
     * @param originPrice  套餐原价
     * @param productName  套餐名称
     */
    public void payTextPackage(BizAliPayOrderListener listener, double priceCount, double originPrice, String textUnit,
                               String productName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> data = new HashMap<>();
                    data.put("productName", productName);
                    // Both amounts are converted to strings and then run through the "#.##"
                    // pattern, as in payVip.
                    data.put("fee", CommonUtils.setFormat("#.##", "" + priceCount));
                    data.put("originPrice", CommonUtils.setFormat("#.##", "" + originPrice));
                    data.put("neednotifyadd", "1");
                    Gson gson = new Gson();
                    String json = gson.toJson(data);

                    HttpRequestUtil.httpRequest(mContext, "1123", json, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject jsnObj = new JSONObject(str);
                                String status = jsnObj.getString("status");
                                if (status.equals("0")) {
                                    listener.onSuccess(jsnObj.getString("partnerid"),
                                            jsnObj.getString("selleraccount"),
                                            jsnObj.getString("tradeno"),
                                            jsnObj.getString("notifyurl"),
                                            jsnObj.getString("privatekey"));
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    String descInfo = jsnObj.getString("descinfo");
                                    listener.onFailed(descInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            listener.onFailed(err);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
