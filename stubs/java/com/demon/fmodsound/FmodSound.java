package com.demon.fmodsound;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Stand-in for the FMOD voice changer (not served; its native engine can't run here). Each effect
 * is rendered with Debian's ffmpeg audio filters: saving writes the changed sound to a file,
 * playing renders it to a temporary WAV and plays that through Android's MediaPlayer. The hidden
 * names are kept as the app spells them.
 */
public class FmodSound {
    public static final FmodSound INSTANCE = new FmodSound();

    /** Told the end of a save. */
    public interface ISaveSoundListener {
        void onError(String info);

        void 鼾觛项塘灅荩钭蘸烞愯堣(String mode, String fileName, int index);
    }

    /**
     * The filters of effects 1 to 11: funny, uncle, lolita, robot, ethereal, chorus, horror,
     * minion, plaza, valley, auditorium. A pitch change resamples to a new rate and back.
     */
    private static final String[] FILTERS = {
            "aresample=44100,asetrate=61740,aresample=44100",
            "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25",
            "aresample=44100,asetrate=61740,aresample=44100,atempo=0.714",
            "afftfilt=real='hypot(re,im)*sin(0)':imag='hypot(re,im)*cos(0)':win_size=512:overlap=0.75",
            "aecho=0.8:0.88:60:0.4",
            "chorus=0.7:0.9:55|60:0.4|0.32:0.25|0.4:2|2.3",
            "aresample=44100,asetrate=30870,aresample=44100,atempo=1.43,tremolo=f=8:d=0.5",
            "aresample=44100,asetrate=79380,aresample=44100,atempo=0.8",
            "aecho=0.8:0.9:200:0.3",
            "aecho=0.8:0.9:500|1000:0.4|0.2",
            "aecho=0.8:0.88:40|80|120:0.3|0.2|0.1",
    };

    private MediaPlayer player;
    private volatile boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    /** Renders effect type into savePath (its format by extension), on the calling thread. */
    public void 婡锉窦(String path, int type, String savePath, ISaveSoundListener listener) {
        String error = render(path, type, savePath);
        if (error == null) {
            listener.鼾觛项塘灅荩钭蘸烞愯堣("save", savePath, type);
        } else {
            listener.onError(error);
        }
    }

    /** Plays path with effect type; returns when the playing ends or is stopped. */
    public void playSound(String path, int type) {
        stopPlay();
        try {
            File wav = File.createTempFile("fmod", ".wav");
            if (render(path, type, wav.getPath()) != null) {
                return;
            }
            final Object done = new Object();
            synchronized (done) {
                player = new MediaPlayer();
                player.setDataSource(wav.getPath());
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                    }
                });
                player.prepare();
                player.start();
                playing = true;
            }
            while (playing) {
                Thread.sleep(50);
            }
            wav.delete();
        } catch (IOException | InterruptedException e) {
            stopPlay();
        }
    }

    public synchronized void stopPlay() {
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** null on success, else ffmpeg's last words. */
    private static String render(String path, int type, String out) {
        if (type < 1 || type > FILTERS.length) {
            return "unknown effect " + type;
        }
        try {
            Process process = new ProcessBuilder(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y",
                    "-i", path, "-vn", "-af", FILTERS[type - 1], out)).redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (InputStream in = process.getInputStream()) {
                int c;
                while ((c = in.read()) != -1) {
                    output.append((char) c);
                }
            }
            return process.waitFor() == 0 ? null : output.toString();
        } catch (IOException | InterruptedException e) {
            return e.toString();
        }
    }
}
