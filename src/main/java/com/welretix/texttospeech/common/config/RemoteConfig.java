package com.welretix.texttospeech.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches and values the server controls, kept in their own settings file so they survive a
 * restart.
 */
public class RemoteConfig {
    private static RemoteConfig instance;
    private final SharedPreferences prefs;

    private RemoteConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfig(context);
        }
        return instance;
    }

    /**
     * How long, in milliseconds, the app must stay in the background before the splash ad is shown
     * again. Five minutes unless the server says otherwise.
     */
    public long getSplashAdRefreshTime() {
        return Long.parseLong(prefs.getString("splashAdRefreshTime", "300000"));
    }

    public void refreshConfig() {
    }
}
