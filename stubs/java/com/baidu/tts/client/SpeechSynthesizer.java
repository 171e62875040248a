/*
 * One shared instance keeps the listener, a parameter map read only when an utterance is spoken,
 * the output sample rate and a counter giving utterance ids "0", "1" and on. synthesize queues
 * work on one worker thread. pause and stop only set the volatile stopped flag, which ends the
 * utterance in flight without onSynthesizeFinish until the next synthesize clears it. A missing or
 * non-numeric level reads as 5 and others are clamped to 0-15, so at 5 espeak-ng gets speed 175,
 * pitch 33 and amplitude 100.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Baidu TTS SDK's SpeechSynthesizer (not served; its engine is native code and a
 * cloud service). synthesize() speaks the text with Debian's espeak-ng in the asked speaker's
 * gender (1, 3 and 106 are male voices), speed, pitch and volume (0-15, 5 normal), has Debian's
 * ffmpeg turn it into 16-bit mono PCM at the asked sample rate and hands it over through
 * onSynthesizeDataArrived, one utterance after another on a worker thread.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_AUDIO_ENCODE = "aue";
    public static final String PARAM_AUDIO_RATE = "rate";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String AUDIO_ENCODE_AMR = "1";
    public static final String AUDIO_BITRATE_AMR_18K25 = "6";
    public static final int AUDIO_SAMPLERATE_16K = 16000;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private SpeechSynthesizerListener listener;
    private int sampleRate = AUDIO_SAMPLERATE_16K;
    private int utterance;
    private volatile boolean stopped;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        params.put("appid", appId);
    }

    public void setApiKey(String apiKey, String secretKey) {
        params.put("apikey", apiKey);
        params.put("secretkey", secretKey);
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public void setAudioSampleRate(int rate) {
        sampleRate = rate;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int synthesize(final String text) {
        stopped = false;
        final String id = String.valueOf(utterance++);
        final SpeechSynthesizerListener l = listener;
        worker.execute(() -> {
            if (stopped) {
                return;
            }
            l.onSynthesizeStart(id);
            try {
                byte[] pcm = speak(text);
                for (int at = 0; at < pcm.length && !stopped; at += 4096) {
                    byte[] chunk = Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + 4096));
                    l.onSynthesizeDataArrived(id, chunk, (int) (100L * (at + chunk.length) / pcm.length), 1);
                }
                if (!stopped) {
                    l.onSynthesizeFinish(id);
                }
            } catch (IOException e) {
                l.onError(id, new SpeechError(-1, e.getMessage()));
            }
        });
        return 0;
    }

    public int pause() {
        stopped = true;
        return 0;
    }

    public int stop() {
        stopped = true;
        return 0;
    }

    private int level(String key) {
        try {
            return Math.max(0, Math.min(15, Integer.parseInt(params.get(key))));
        } catch (RuntimeException e) {
            return 5;
        }
    }

    private byte[] speak(String text) throws IOException {
        String speaker = params.get(PARAM_SPEAKER);
        boolean male = "1".equals(speaker) || "3".equals(speaker) || "106".equals(speaker);
        String lang = text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "cmn" : "en-us";
        File in = File.createTempFile("bdtts", ".txt");
        try {
            Files.write(in.toPath(), text.getBytes(StandardCharsets.UTF_8));
            String espeak = "espeak-ng -v " + lang + (male ? "+m3" : "+f2") + " -s " + (int) (175 * (0.5 + level(PARAM_SPEED) / 10.0))
                    + " -p " + level(PARAM_PITCH) * 99 / 15 + " -a " + level(PARAM_VOLUME) * 20 + " -f '" + in + "' --stdout";
            String ffmpeg = "ffmpeg -v error -f wav -i - -f s16le -ac 1 -ar " + sampleRate + " -";
            return run(Arrays.asList("sh", "-c", espeak + " | " + ffmpeg));
        } finally {
            in.delete();
        }
    }

    private static byte[] run(List<String> cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectError(new File("/dev/null")).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = p.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            if (p.waitFor() != 0 || out.size() == 0) {
                throw new IOException("espeak-ng/ffmpeg failed");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted");
        }
        return out.toByteArray();
    }
}
