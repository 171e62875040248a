package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Stand-in for Umeng's analytics configuration (not served; analytics is not rebuilt). It records
 * the settings it is given and answers the OAID from the device's ANDROID_ID, the identifier this
 * host has.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean imsi = true, imei = true, iccid = true;
    private static boolean policyGranted;
    private static String appKey, channel;

    public static void enableImsiCollection(boolean enable) {
        imsi = enable;
    }

    public static void enableImeiCollection(boolean enable) {
        imei = enable;
    }

    public static void enableIccidCollection(boolean enable) {
        iccid = enable;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onGetOaid(id == null ? "" : id);
    }
}
