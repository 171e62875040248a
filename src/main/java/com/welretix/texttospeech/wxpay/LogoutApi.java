package com.welretix.texttospeech.wxpay;

import android.content.Context;

import com.welretix.texttospeech.bl.pay.PayInfoManage;

/**
 * Refreshes the user's coins and membership from the server after a change, under the name
 * ExchangeFragment calls it by: PayInfoManage.update with the same source and listener.
 */
public class LogoutApi {
    private static LogoutApi instance;
    private final Context context;

    private LogoutApi(Context context) {
        this.context = context;
    }

    public static synchronized LogoutApi getInstance(Context context) {
        if (instance == null) {
            instance = new LogoutApi(context.getApplicationContext());
        }
        return instance;
    }

    public void logout(String source, PayInfoManage.OnPayVipListener listener) {
        PayInfoManage.instance(context).update(source, listener);
    }
}
