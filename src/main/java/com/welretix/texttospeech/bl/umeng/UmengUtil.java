/*
 * Static pass-throughs to Umeng's MobclickAgent.onEvent that record an analytics event by id
 * alone, with one label string, or with a map of attribute names to values.
 */
package com.welretix.texttospeech.bl.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟相关方法
 */
public class UmengUtil {

    public static void event(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }


    public static void event(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    public static void event(Context context, String event, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, event, map);
    }

}
