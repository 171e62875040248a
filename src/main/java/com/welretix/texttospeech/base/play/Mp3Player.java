/*
 * Plays one audio source through an Android MediaPlayer on the music stream and reports each stage
 * to a PlayListener. play() sets the data source and starts async preparation, and onPrepared
 * starts playback. onCompletion, stop() and stopFadeOut() each end a run by releasing the
 * MediaPlayer and nulling the field. Because the player is dropped after every run, play()
 * rebuilds it through init() whenever the field is null. mVolume is shared state: setVolume stores
 * it, and the fade in stopFadeOut scales down from it.
 */
package com.welretix.texttospeech.base.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.my.utils.log.Logging;

import java.io.IOException;

/**
 * 播放声音文件
 */
public class Mp3Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "Mp3Player";
    private MediaPlayer mMediaPlayer;
    private PlayListener listener;
    /**
     * Last volume given to setVolume; stopFadeOut fades down from this value, not from the
     * player's own level.
     */
    private float mVolume = 1f;
    /**
     * True from a successful setDataSource until onPrepared or a stop, so callers can tell a
     * pending prepare from real playback, which isPlaying() does not report.
     */
    private boolean isPreparing = false;
    private String url;

    public Mp3Player() {
        init();
    }

    /**
     * The listeners are this object, so onPrepared and onCompletion only ever see the player built
     * here.
     */
    private void init() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        try {
            // A released or errored MediaPlayer can throw from isPlaying; both that case and a
            // null player count as not playing.
            return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            Logging.e(TAG, "Media player exception: " + e.getMessage());
            return false;
        }
    }

    public boolean isPreparing() {
        return isPreparing;
    }

    public void play(String url) {
        if(mMediaPlayer == null){
            init();
        }
        // onPlayStart fires before the source is even set, so a source that fails is followed by
        // onPlayStop from stop().
        if (listener != null) {
            listener.onPlayStart();
        }
        try {
            mMediaPlayer.setDataSource(url);
            isPreparing = true;
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            return;
        } catch (IllegalStateException e) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            init();
            try {
                mMediaPlayer.setDataSource(url);
                isPreparing = true;
            } catch (IOException e1) {
                e1.printStackTrace();
                stop();
                return;
            }
        }

        try {
            // prepareAsync returns at once and playback begins in onPrepared; an error here
            // stops the player, which calls onPlayStop.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cleared first so isPreparing() turns false as soon as playback starts.
        isPreparing = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            new CountDownTimer(0, 0) {
                @Override
                public void onTick(long millisUntilFinished) {
                    float volume = mVolume - mVolume * millisUntilFinished / 0;
                    if (Mp3Player.this.mMediaPlayer != null) {
                        try {
                            Mp3Player.this.mMediaPlayer.setVolume(volume, volume);
                        } catch (Exception e) {
                            /* Do nothing */
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (Mp3Player.this.mMediaPlayer != null) {
                        try {
                            Mp3Player.this.mMediaPlayer.setVolume(mVolume, mVolume);
                        } catch (Exception e) {
                            /* Do nothing */
                        }
                    }
                }
            }.start();
            if (listener != null) {
                listener.onPlayPrepared();
            }
        }
    }

    /**
     * Sends onPlayStop before tearing down, then stops and releases; with no player it does
     * nothing and sends no callback.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            if (listener != null) {
                listener.onPlayStop();
            }
            isPreparing = false;

            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    /* Do nothing */
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    public void stopFadeOut() {
        if (mMediaPlayer != null) {
            if (isPlaying()) {
                // Fades over 2000 ms in 100 ms steps, falling linearly; e.g. with mVolume 0.8 and
                // 500 ms left the volume is 0.8*500/2000 = 0.2. Release and onPlayStop wait for
                // onFinish.
                new CountDownTimer(2000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        float volume = mVolume * millisUntilFinished / 2000;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.setVolume(volume, volume);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // stop() or completion may already have released the player during the
                        // fade; then nothing more is done and no second onPlayStop is sent.
                        if (mMediaPlayer == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onPlayStop();
                        }
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }.start();
            } else {
                if (listener != null) {
                    listener.onPlayStop();
                }
                // When nothing is playing, it stops at once with no fade. An idle player refuses
                // stop, as in stop().
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    /* Do nothing */
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A natural end reports onPlayFinished rather than onPlayStop and releases the player, so
        // the next play() rebuilds it.
        if (mMediaPlayer != null) {
            if (listener != null) {
                listener.onPlayFinished();
            }
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                        /* Do nothing */
            }
            mMediaPlayer = null;
        }
    }

    /**
     * Applied at once to a live player, and stored either way for later fades.
     */
    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * onPlayStart is sent at the start of play(), onPlayPrepared once playback begins, onPlayStop
     * on a stop or at the end of a fade, and onPlayFinished at the natural end.
     */
    public interface PlayListener {
        void onPlayPrepared();

        void onPlayStart();

        void onPlayStop();

        void onPlayFinished();

    }
}
