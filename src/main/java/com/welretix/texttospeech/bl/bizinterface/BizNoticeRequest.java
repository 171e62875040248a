/*
 * Runs three notice requests through HttpRequestUtil.httpShareRequest, each on a new thread, and
 * reports to a plain BizCallBackListener. Unlike the other request classes, the reply envelope is
 * read from "code", where "200" means success, and error text comes from "message". On success the
 * raw reply string is passed on for the caller to parse. Transport failures, parse errors and
 * thrown exceptions are all reported as the network_error string, and "100027" gets a fixed
 * message.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BizNoticeRequest extends BizBaseRequest{

    public BizNoticeRequest(Context context) {
        mContext = context;
    }

    /**
     * Request code "5001" with a single parameter, row, sent as {"row":...}, so "2" becomes
     * {"row":"2"}.
     */
    public void start(String row,BizCallBackListener bizListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String,String>();
                    map.put("row",row);
                    Gson gson = new Gson();
                    String params = gson.toJson(map);
                    HttpRequestUtil.httpShareRequest(mContext, "5001", params, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                // A reply without code, or one that is not JSON, throws here and
                                // is reported as network_error.
                                String code = jsonObj.getString("code");
                                if(code.equals("200")) {
                                    bizListener.onSuccess(result);
                                }else if(code.equals("100027")){
                                    bizListener.onFailed("请检查权限或升级版本");
                                }else {
                                    // Any code other than "200" or "100027" shows the server's
                                    // message. If message is missing, the catch reports
                                    // network_error.
                                    bizListener.onFailed(jsonObj.getString("message"));
                                }

                            } catch (JSONException e) {
                                bizListener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String desc) {
                            // The transport's own description is dropped and replaced by
                            // network_error, so callers never see HttpRequestUtil's text from
                            // these notice requests.
                            bizListener.onFailed(mContext.getString(R.string.network_error));
                        }

                    });
                } catch (Exception e) {
                    // Catches anything thrown while building params or starting httpShareRequest,
                    // so the listener is still told.
                    bizListener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Request code "5005", sent with an empty parameter string. The reply checks match those in
     * start.
     */
    public void getNoticeNum(BizCallBackListener bizListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpShareRequest(mContext, "5005", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String code = jsonObj.getString("code");
                                // Success is decided by code alone; no other field of the reply is
                                // checked here.
                                if(code.equals("200")) {
                                    bizListener.onSuccess(result);
                                }else if(code.equals("100027")){
                                    bizListener.onFailed("请检查权限或升级版本");
                                }else {
                                    bizListener.onFailed(jsonObj.getString("message"));
                                }

                            } catch (JSONException e) {
                                bizListener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String desc) {
                            bizListener.onFailed(mContext.getString(R.string.network_error));
                        }

                    });
                } catch (Exception e) {
                    bizListener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
    /**
     * Request code "5004"; the ids go out as a JSON array under idlist, so [3, 7] becomes
     * {"idlist":[3,7]}. The map holds Object values so the list can be nested as a real array
     * rather than as text.
     */
    public void clearNoticeNum(List<Integer> id,BizCallBackListener bizListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String,Object> map = new HashMap<String,Object>();
                    // Gson serializes the Integer list element by element, so the order of the ids
                    // is kept in the request.
                    map.put("idlist",id);
                    Gson gson = new Gson();
                    String params = gson.toJson(map);
                    HttpRequestUtil.httpShareRequest(mContext, "5004", params, new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String code = jsonObj.getString("code");
                                if(code.equals("200")) {
                                    bizListener.onSuccess(result);
                                }else if(code.equals("100027")){
                                    bizListener.onFailed("请检查权限或升级版本");
                                }else {
                                    bizListener.onFailed(jsonObj.getString("message"));
                                }

                            } catch (JSONException e) {
                                bizListener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String desc) {
                            bizListener.onFailed(mContext.getString(R.string.network_error));
                        }

                    });
                } catch (Exception e) {
                    bizListener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
