package com.welretix.texttospeech;

import android.content.Context;
import android.media.AudioManager;

/**
 * The app's one playback owner. init, called from MyApplication.initApp, ties it to the
 * application and sets the volume keys to control music playback.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private Context context;
    private AudioManager audioManager;

    public static PlayerManager getInstance() {
        return instance;
    }

    public void init(MyApplication application) {
        context = application.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
