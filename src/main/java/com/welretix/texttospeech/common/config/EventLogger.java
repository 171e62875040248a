package com.welretix.texttospeech.common.config;

import android.content.Context;

import com.welretix.texttospeech.bl.umeng.UmengUtil;

/**
 * Records a usage event with its label through the analytics of UmengUtil.
 */
public class EventLogger {

    public static void logEvent(Context context, String event, String label) {
        UmengUtil.event(context, event, label);
    }

    public static void log(Context context, String event, String label) {
        logEvent(context, event, label);
    }
}
