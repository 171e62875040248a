package com.welretix.texttospeech.common.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Keeps time while a screen plays its media: from play until stop, it tells the listener the
 * position in milliseconds every 100 ms.
 */
public class AudioPlaybackHelper {

    public interface ProgressListener {
        void onProgressUpdate(long current);
    }

    private static final int INTERVAL = 100;
    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;
    private int from;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onProgressUpdate(from + SystemClock.uptimeMillis() - startedAt);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AudioPlaybackHelper(ProgressListener listener) {
        this.listener = listener;
    }

    /** Starts keeping time from position (milliseconds). */
    public void play(int position) {
        stop();
        from = position;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
