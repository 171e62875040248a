package com.welretix.texttospeech;

import android.content.Context;
import android.media.AudioManager;

import com.my.player.PCMPlayer;
import com.my.player.PlayerEventListener;
import com.my.player.item.SkipablePcmMusicItem;

/**
 * The app's one playback owner. init, called from MyApplication.initApp, ties it to the
 * application and sets the volume keys to control music playback. It plays the 16 kHz mono
 * 16-bit PCM that the editor makes of a work through one PCMPlayer, so a new play stops the last.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private Context context;
    private AudioManager audioManager;
    private final PCMPlayer player = new PCMPlayer();

    public static PlayerManager getInstance() {
        return instance;
    }

    public void init(MyApplication application) {
        context = application.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        player.create(context);
    }

    /** Plays a PCM file from its start; the listener hears the player's events. */
    public void play(String pcmPath, PlayerEventListener listener) {
        player.stop();
        player.setPlayerListener(listener);
        player.play(new SkipablePcmMusicItem(pcmPath, 16000, 1, 16));
    }

    public void stop() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }
}
