package com.my.utils;

import android.content.Context;

import com.welretix.texttospeech.PreferenceHelper;

/**
 * Static access to the app's shared settings file, through PreferenceHelper. The type of the
 * default decides the type read back.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        new PreferenceHelper(context, FILE_NAME).putValue(key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return new PreferenceHelper(context, FILE_NAME).getValue(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        new PreferenceHelper(context, FILE_NAME).removeKey(key);
    }
}
