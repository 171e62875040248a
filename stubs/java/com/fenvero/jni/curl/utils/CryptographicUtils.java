package com.fenvero.jni.curl.utils;

import android.content.Context;

/**
 * Stand-in for the JNI curl library's identity holder (its native code is not served). It keeps,
 * in plain Java, the app and device identity that the library attaches to the app's requests.
 */
public class CryptographicUtils {
    static String appId = "", channel = "", platform = "", deviceName = "", deviceId = "", userId = "";

    public void initAppinfo(String appId, String channel, String platform, String deviceName, Context context) {
        CryptographicUtils.appId = appId;
        CryptographicUtils.channel = channel;
        CryptographicUtils.platform = platform;
        CryptographicUtils.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        CryptographicUtils.deviceId = deviceId;
    }

    public void setUserId(String userId, Context context) {
        CryptographicUtils.userId = userId;
    }
}
