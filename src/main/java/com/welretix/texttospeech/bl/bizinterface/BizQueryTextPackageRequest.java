/*
 * Fetches the list of billable products (request code "1124", empty body) on a background thread
 * and hands it to a BizQueryTextPackageListener as ChargeInfo objects. The reply is parsed twice.
 * First org.json reads the "status" field; when that is "0", Gson maps the same text onto a Data
 * object and its product list is delivered. Other statuses become messages taken from "descinfo",
 * except "100027", which gets a fixed permissions-or-upgrade prompt.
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

/**
 * 查询计费产品信息业务请求
 */

public class BizQueryTextPackageRequest extends BizBaseRequest {
    public BizQueryTextPackageRequest(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 查询计费产品信息业务请求调用方法
     *
     * @param listener 回调
     */
    public void start(final BizQueryTextPackageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestUtil.httpRequest(mContext, "1124", "",
                            new BizCallBackListener() {
                                @Override
                                public void onSuccess(String res) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(res);
                                        String code = jsonObject.getString("status");
                                        if ("0".equals(code)) {
                                            // Only the product list is passed on; any other fields
                                            // Gson fills in Data are dropped here.
                                            Data data = new Gson().fromJson(res, Data.class);
                                            List<ChargeInfo> productList = data.product;
                                            listener.onSuccess(productList);
                                        } else if (code.equals("100027")) {
                                            listener.onFailed("请检查权限或升级版本");
                                        } else {
                                            listener.onFailed(jsonObject.getString("descinfo"));
                                        }
                                    } catch (JSONException e) {
                                        // A malformed reply or a missing "status" yields the
                                        // permissions-or-upgrade prompt here, not the network
                                        // error string used by the other handlers.
                                        listener.onFailed("请检查权限或升级版本");
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                    // Upstream failure messages are passed through unchanged.
                                    listener.onFailed(msg);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown while starting the call are reported as the localized
                    // network error from this worker thread.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();

    }


    /**
     * Callback contract for this request: onSuccess gets the parsed product list, and onFailed
     * gets a message ready to show.
     */
    public interface BizQueryTextPackageListener {
        void onSuccess(List<ChargeInfo> list);

        void onFailed(String msg);
    }
}
