package appkit.common.util;

import android.content.Context;

import com.welretix.texttospeech.PreferenceHelper;

/**
 * Static access to a settings file of its own, apart from the shared one of SPUtils, so that its
 * keys never mix with those. The type of the default decides the type read back.
 */
public class ConfigStore {
    private static final String FILE_NAME = "config_store";

    public static void put(Context context, String key, Object value) {
        new PreferenceHelper(context, FILE_NAME).putValue(key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return new PreferenceHelper(context, FILE_NAME).getValue(key, defaultValue);
    }
}
