/*
 * Passes screen-size queries on to DisplayUtil, which reads widthPixels and heightPixels from the
 * context's display metrics.
 */
package com.welretix.texttospeech.bl.common;

import android.content.Context;

/**
 * The device's screen size in pixels.
 */
public class DeviceInformation {

    public static int getDeviceWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int getDeviceHeight(Context context) {
        return DisplayUtil.getScreenHeight(context);
    }
}
