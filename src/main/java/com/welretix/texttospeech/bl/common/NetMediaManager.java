package com.welretix.texttospeech.bl.common;

import android.media.MediaPlayer;

import com.my.utils.MediaUtils;

import java.io.IOException;

/**
 * The one MediaPlayer for previewing audio files and online audio, and the length of an audio
 * file. A new playSound releases the previous player.
 */
public class NetMediaManager {
    private static MediaPlayer mediaPlayer;

    /** Prepares path in the background; onPrepared decides when to start. */
    public static void playSound(String path, MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnCompletionListener onCompletion) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(onPrepared);
        mediaPlayer.setOnCompletionListener(onCompletion);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            release();
        }
    }

    public static void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /** Starts from millis. */
    public static void start(int millis) {
        setStartMills(millis);
        start();
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static void setStartMills(int millis) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(millis);
        }
    }

    /** True when no player is open. */
    public static boolean isEmpty() {
        return mediaPlayer == null;
    }

    /** The playing position in milliseconds. */
    public static int getCurrentTime() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The length of an audio or video file in milliseconds; 0 when it can't be read. */
    public static Long getDuration(String path) {
        return MediaUtils.getDuration(path);
    }
    public static void play(String path, MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnCompletionListener onCompletion) {
        playSound(path, onPrepared, onCompletion);
    }

    public static void stop() {
        release();
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public static int getCurrentPosition() {
        return getCurrentTime();
    }

    public static void seekTo(int millis) {
        setStartMills(millis);
    }

    public static int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public static long durationOf(String path) {
        return getDuration(path);
    }
}
