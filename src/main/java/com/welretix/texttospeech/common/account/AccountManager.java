package com.welretix.texttospeech.common.account;

import android.content.Context;
import android.os.Build;

/**
 * The signed-in account and this device's name.
 */
public class AccountManager {
    private static AccountManager instance;
    public String deviceName;

    private AccountManager(Context context) {
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context.getApplicationContext());
        }
        return instance;
    }
}
