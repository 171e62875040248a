package com.welretix.texttospeech.lib.data;

import android.content.Context;

import com.welretix.texttospeech.bl.db.KeychainManage;

/**
 * The signed-in user's account figures as this device last knew them.
 */
public class UserInfo {
    private final Context context;

    private UserInfo(Context context) {
        this.context = context;
    }

    public static UserInfo getInstance(Context context) {
        return new UserInfo(context);
    }

    public int getCoinBalance() {
        return KeychainManage.instance(context).getLocalCoinCount();
    }
}
