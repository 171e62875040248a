package com.welretix.texttospeech.bl.rxbus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welretix.texttospeech.PlayerManager;

/**
 * Keeps the app's playback alive while it runs; stopping the service stops what PlayerManager
 * plays.
 */
public class PlayerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        PlayerManager.getInstance().stop();
        super.onDestroy();
    }
}
