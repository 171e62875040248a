/*
 * Sends six invite and award requests, each through HttpRequestUtil.httpRequest from a new thread,
 * and reports to one BizInviteInfoListener. Parameters, where there are any, are a small HashMap
 * turned into JSON by Gson. Every reply passes the same check: "0" succeeds, "100027" gets a fixed
 * message, and anything else gets descinfo. A reply that cannot be parsed, a missing key or a
 * thrown exception gets the network_error string. The methods share only mContext, and each call
 * starts its own thread, so calls can overlap; no order between them is enforced.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite and award requests, request codes "1051" to "1056". Each runs on its own thread. On
 * status "0" the unparsed reply string goes to onSuccess (1053 excepted) and the caller parses it.
 */
public class BizInviteInfoRequest extends  BizBaseRequest{

    /**
     * The Context set here is used both by HttpRequestUtil and to read the network_error string,
     * so it must stay usable for as long as a request can still complete.
     */
    public BizInviteInfoRequest(Context context) {
        mContext = context;
    }

    /**
     * Request code "1051" with no parameters. On success, the whole reply JSON, including status,
     * is passed through as a string.
     */
    public void requestInviterList(BizInviteInfoListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1051", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The reply is parsed only to read status and descinfo; the caller
                                // has to parse it again to use the data.
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.getString("status");
                                // Status is read with getString, so a reply with no status key
                                // goes to the catch below.
                                if(status.equals("0")) {
                                    listener.onSuccess(result);
                                }else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    // A reply without descinfo makes getString throw, which the
                                    // catch turns into network_error.
                                    listener.onFailed(jsonObj.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String desc) {
                            // Transport failures forward HttpRequestUtil's own description
                            // unchanged.
                            listener.onFailed(desc);
                        }

                    });
                } catch (Exception e) {
                    // Catches anything thrown while starting the request, so the listener is still
                    // told instead of the exception ending the worker thread.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
    /**
     * Request code "1052"; bindUserid is sent as the only parameter, so "u42" becomes
     * {"bindUserid":"u42"}. The listener comes first in the argument list, unlike the usual order
     * elsewhere.
     */
    public void requestBindInvite(BizInviteInfoListener listener,String bindUserid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String,String>();
                    map.put("bindUserid",bindUserid);
                    String params = new Gson().toJson(map);
                    HttpRequestUtil.httpRequest(mContext, "1052", params, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.getString("status");
                                if(status.equals("0")) {
                                    // The same reply string that was parsed is passed on, so
                                    // fields this code never reads still reach the caller.
                                    listener.onSuccess(result);
                                }else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonObj.getString("descinfo"));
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
    /**
     * Request code "1053", sent with no parameters. onSuccess gets "invitenum;totalcash;cash", the
     * three numbers the invite page shows.
     */
    public void requestInviteInfo(BizInviteInfoListener listener){
        // Like the other methods, this starts a fresh Thread on every call. Repeated calls start
        // one thread each, with no reuse or cancellation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1053", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.getString("status");
                                if(status.equals("0")) {
                                    // Joins the three fields with ";" in a fixed order: invitenum
                                    // 3, totalcash "12.50" and cash "2.00" give "3;12.50;2.00". A
                                    // caller must split on ";" and take positions 0, 1 and 2. If
                                    // any field is missing, the whole call fails with
                                    // network_error rather than sending a partial string.
                                    listener.onSuccess(jsonObj.getString("invitenum")+";"+jsonObj.getString("totalcash")+";"+jsonObj.getString("cash"));
                                }else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonObj.getString("descinfo"));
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
    /**
     * Request code "1054" with no parameters; on status "0" the raw reply goes to onSuccess.
     */
    public void requestInviteRecord(BizInviteInfoListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1054", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.getString("status");
                                if(status.equals("0")) {
                                    listener.onSuccess(result);
                                }else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonObj.getString("descinfo"));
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

    /**
     * Request code "1055" with one parameter, type, sent as {"type":...}. The value is passed
     * through unchecked, and the raw reply goes to onSuccess.
     */
    public void requestAwardRecord(BizInviteInfoListener listener,String type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String,String>();
                    map.put("type",type);
                    String params = new Gson().toJson(map);
                    HttpRequestUtil.httpRequest(mContext, "1055", params, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Checked with the same status and descinfo keys as the other
                                // requests, so the outcome rules are identical.
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.getString("status");
                                if(status.equals("0")) {
                                    listener.onSuccess(result);
                                }else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonObj.getString("descinfo"));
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
    /**
     * Request code "1056". The four strings go into one JSON object keyed account, name, phone and
     * cash; cash "10" is sent as the string "10", not a number. Nothing is validated here, so
     * empty or malformed values reach the server as given.
     */
    public void requestWithdraw(BizInviteInfoListener listener,String account,String name,String phone,String cash){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String,String>();
                    map.put("account",account);
                    map.put("name",name);
                    map.put("phone",phone);
                    map.put("cash",cash);
                    // Gson writes the HashMap in its iteration order, not the order of the put
                    // calls, so the field order in the JSON text is not defined.
                    String params = new Gson().toJson(map);
                    HttpRequestUtil.httpRequest(mContext, "1056", params, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {

                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.getString("status");
                                if(status.equals("0")) {
                                    listener.onSuccess(result);
                                }else if(status.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    listener.onFailed(jsonObj.getString("descinfo"));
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
                    // Covers failures up to and including the call to httpRequest, such as an
                    // error while building params.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Shared by all six requests. onSuccess gets the raw reply, except for requestInviteInfo,
     * which gets the joined string. onFailed gets a display text: the fixed message, descinfo or
     * network_error.
     */
    public interface BizInviteInfoListener {
        public void onSuccess(String result);
        public void onFailed(String desc);
    }



}
