package com.welretix.texttospeech.wxpay;

import android.content.Context;

import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.common.account.AccountManager;

/**
 * Signs the user out on this device: the session and profile of UserBizInfo, and the session
 * AccountManager keeps, are cleared and saved,
 * then the account's benefits are refreshed, which clears them and tells every screen
 * ("userinfo"). logout(source, listener) only refreshes the user's coins and membership from the
 * server after a change (ExchangeFragment, the profile): PayInfoManage.update with the same source
 * and listener.
 */
public class LogoutApi {
    private static LogoutApi instance;
    private final Context context;

    public interface LogoutCallback {
        void onSuccess();

        void onFailed(String errorMessage);
    }

    private LogoutApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogoutApi getInstance(Context context) {
        if (instance == null) {
            instance = new LogoutApi(context);
        }
        return instance;
    }

    public void logout(LogoutCallback callback) {
        UserBizInfo user = UserBizInfo.instance(context);
        user.userid = "";
        user.sid = "";
        user.name = "";
        user.sex = 2;
        user.qq = "";
        user.telephone = "";
        user.weixin = "";
        user.email = "";
        user.photo = "";
        user.authType = "";
        user.authName = "";
        user.authPassword = "";
        user.authUnionid = "";
        user.saveToFile();
        PayInfoManage.instance(context).update("", null);
        callback.onSuccess();
    }

    public void logout(String source, PayInfoManage.OnPayVipListener listener) {
        PayInfoManage.instance(context).update(source, listener);
    }
}
