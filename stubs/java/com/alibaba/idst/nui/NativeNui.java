/*
 * tts_initialize keeps the callback only when the ticket parses and names a non-empty token and an
 * app_key. setparamTts fills a map that the worker reads only when it speaks, so parameters set
 * after startTts may still apply. One single-thread executor runs the tasks in order. The volatile
 * canceled flag, cleared by each startTts, stops data and END in flight, and cancelTts reports
 * CANCEL at once on the caller's thread. Example: speed_level 2 gives 350 words a minute (clamped
 * to 80-450), volume 50 gives amplitude 100, and a break of 500ms writes 22050 zero bytes, half a
 * second at 22050 Hz.
 */
package com.alibaba.idst.nui;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alibaba NUI SDK's NativeNui (not served; native code and a cloud service).
 * startTts speaks the text or SSML (its break elements become silence, other tags are dropped)
 * with Debian's espeak-ng, in the gender of the asked font_name (xiaogang, kenny, aicheng, aida
 * are male), at speed_level (1 normal) and volume (0-100, 50 normal); Debian's ffmpeg encodes it as
 * the asked encode_type (mp3, pcm or wav) and sample_rate, handed over through onTtsDataCallback,
 * then TTS_EVENT_END. A ticket without token or app_key fails to initialize.
 */
public class NativeNui {
    private static final Pattern BREAK = Pattern.compile("<break[^>]*?time\\s*=\\s*\"([0-9.]+)\\s*(ms|s)\"[^>]*>");
    private static final String MALE = ",xiaogang,kenny,aicheng,aida,";

    private final Map<String, String> params = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private INativeTtsCallback callback;
    private volatile boolean canceled;

    public NativeNui(Constants.ModeType mode) {
    }

    public int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        JSONObject t = JSONObject.parseObject(ticket);
        if (t == null || t.getString("token") == null || t.getString("token").isEmpty() || t.getString("app_key") == null) {
            return 140001;
        }
        this.callback = callback;
        return 0;
    }

    public int setparamTts(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int startTts(String priority, final String taskId, final String text) {
        canceled = false;
        final INativeTtsCallback cb = callback;
        worker.execute(() -> {
            if (canceled) {
                return;
            }
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, taskId, 0);
            try {
                byte[] data = speak(text);
                for (int at = 0; at < data.length && !canceled; at += 4096) {
                    cb.onTtsDataCallback("", 0, Arrays.copyOfRange(data, at, Math.min(data.length, at + 4096)));
                }
                if (!canceled) {
                    cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, 0);
                }
            } catch (IOException e) {
                cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR, taskId, 144003);
            }
        });
        return 0;
    }

    public int cancelTts(String taskId) {
        canceled = true;
        if (callback != null) {
            callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, taskId, 0);
        }
        return 0;
    }

    public int tts_release() {
        callback = null;
        return 0;
    }

    private float number(String key, float normal) {
        try {
            return Float.parseFloat(params.get(key));
        } catch (RuntimeException e) {
            return normal;
        }
    }

    /** Raw 16-bit mono PCM at 22050 Hz of the text, or of the SSML with its pauses. */
    private byte[] pcm(String ssml) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String font = params.get("font_name");
        String voice = (MALE.contains("," + font + ",") ? "+m3" : "+f2");
        int wpm = (int) Math.max(80, Math.min(450, 175 * number("speed_level", 1f)));
        int amplitude = (int) (number("volume", 50f) * 2);
        Matcher m = BREAK.matcher(ssml);
        int at = 0;
        while (true) {
            boolean more = m.find();
            String text = ssml.substring(at, more ? m.start() : ssml.length()).replaceAll("<[^>]*>", " ").trim();
            if (text.codePoints().anyMatch(Character::isLetterOrDigit)) {
                String lang = text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "cmn" : "en-us";
                File in = File.createTempFile("nui", ".txt");
                try {
                    Files.write(in.toPath(), text.getBytes(StandardCharsets.UTF_8));
                    out.write(run("espeak-ng -v " + lang + voice + " -s " + wpm + " -a " + amplitude + " -f '" + in + "' --stdout"
                            + " | ffmpeg -v error -f wav -i - -f s16le -ac 1 -ar 22050 -"));
                } finally {
                    in.delete();
                }
            }
            if (!more) {
                return out.toByteArray();
            }
            double seconds = Double.parseDouble(m.group(1)) / ("ms".equals(m.group(2)) ? 1000 : 1);
            out.write(new byte[2 * (int) (22050 * seconds)]);
            at = m.end();
        }
    }

    private byte[] speak(String text) throws IOException {
        byte[] pcm = pcm(text);
        if (pcm.length == 0) {
            throw new IOException("nothing to speak");
        }
        String encode = params.containsKey("encode_type") ? params.get("encode_type") : "pcm";
        File raw = File.createTempFile("nui", ".raw");
        try {
            Files.write(raw.toPath(), pcm);
            String format = encode.equals("mp3") ? "mp3" : encode.equals("wav") ? "wav" : "s16le";
            return run("ffmpeg -v error -f s16le -ar 22050 -ac 1 -i '" + raw + "' -ac 1 -ar " + (int) number("sample_rate", 16000)
                    + " -f " + format + " -");
        } finally {
            raw.delete();
        }
    }

    private static byte[] run(String command) throws IOException {
        Process p = new ProcessBuilder("sh", "-c", command).redirectError(new File("/dev/null")).start();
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
