package com.welretix.texttospeech.common.dialogs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.welretix.texttospeech.MyApplication;

/**
 * Small helpers shared by the app's screens.
 */
public class CommonUtils {
    private static String channel;

    /**
     * Reads the install channel (the UMENG_CHANNEL meta-data of the manifest) once.
     */
    public static void init() {
        try {
            MyApplication app = MyApplication.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "";
        }
    }

    public static String getChannel() {
        if (channel == null) {
            init();
        }
        return channel;
    }

    public static int getVersionCode() {
        return com.welretix.texttospeech.bl.common.CommonUtils.getVersionCode();
    }

    /** This device's id, as the requests send it. */
    public static String getDeviceId(Context context) {
        return com.welretix.texttospeech.bl.common.CommonUtils.getDeviceId(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return com.welretix.texttospeech.bl.common.CommonUtils.checkPermission(context, permission);
    }

    /**
     * seconds is a Unix time in seconds, as text.
     */
    public static String formatDate(String seconds, String pattern) {
        return com.welretix.texttospeech.bl.common.CommonUtils.convertDate(seconds, pattern);
    }

    /** Pads the top of a screen's root view by the status bar's height. */
    public static void applyStatusBarPadding(Context context, View view) {
        com.welretix.texttospeech.bl.common.CommonUtils.setStatusBar(context, view);
    }
}
