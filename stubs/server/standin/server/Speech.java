package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the local stand-in for the app's servers: real speech for every synthesis endpoint.
 * Debian's espeak-ng speaks the text (sentence by sentence, so that lyrics get real times) and
 * Debian's ffmpeg converts the result to the format and sample rate the caller asked for. It also
 * makes the server's background music from ffmpeg's tone sources.
 */
final class Speech {
    /** What espeak-ng writes: 16-bit mono PCM at this rate. */
    static final int ESPEAK_RATE = 22050;

    private static final Pattern TAG = Pattern.compile("<[^>]*>");
    private static final Pattern BREAK = Pattern.compile("<break[^>]*?time\\s*=\\s*[\"']([0-9.]+)\\s*(ms|s)?[\"'][^>]*>");

    /** Spoken audio in the asked format, its length in seconds and its lyrics (LRC). */
    static final class Audio {
        final byte[] data;
        final double seconds;
        final String lrc;

        Audio(byte[] data, double seconds, String lrc) {
            this.data = data;
            this.seconds = seconds;
            this.lrc = lrc;
        }
    }

    private Speech() {
    }

    /**
     * The espeak-ng voice for a language hint (an anchor's lg such as ZH, EN, ZH_XG, or a locale
     * such as en-US, zh-HK), a gender hint ("1"/"male" or "0"/"2"/"female") and the text itself.
     */
    static String voice(String lang, String gender, String text) {
        String l = lang == null ? "" : lang.toLowerCase();
        String v;
        if (l.contains("xg") || l.contains("hk") || l.contains("yue")) {
            v = "yue";
        } else if (l.startsWith("en")) {
            v = "en-us";
        } else if (l.startsWith("zh") || text.codePoints().anyMatch(Speech::isHan)) {
            v = "cmn";
        } else {
            v = "en-us";
        }
        String g = gender == null ? "" : gender.toLowerCase();
        if (g.equals("1") || g.startsWith("m")) {
            return v + "+m3";
        }
        if (g.isEmpty()) {
            return v;
        }
        return v + "+f2";
    }

    /** Speaking rate for espeak-ng (words a minute) from a speed ratio, 1.0 being normal. */
    static int wpm(double ratio) {
        return (int) Math.max(80, Math.min(450, Math.round(175 * ratio)));
    }

    /**
     * Speaks text (plain, or SSML whose break elements become pauses and whose other tags are
     * dropped) and encodes it as format "mp3", "pcm" (raw 16-bit mono) or "wav".
     */
    static Audio speak(String textOrSsml, String voice, double ratio, String format, int sampleRate) throws IOException {
        StringBuilder lrc = new StringBuilder();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        boolean spoken = false;
        for (Object piece : pieces(textOrSsml)) {
            if (piece instanceof Double) {
                pcm.write(new byte[2 * (int) (ESPEAK_RATE * (Double) piece)]);
                continue;
            }
            for (String sentence : sentences((String) piece)) {
                double start = pcm.size() / 2.0 / ESPEAK_RATE;
                lrc.append(String.format("[%02d:%05.2f]%s\n", (int) (start / 60), start % 60, sentence));
                pcm.write(espeak(sentence, voice, wpm(ratio)));
                spoken = true;
            }
        }
        if (!spoken) {
            throw new IOException("no text to speak");
        }
        byte[] raw = pcm.toByteArray();
        return new Audio(encode(raw, format, sampleRate), raw.length / 2.0 / ESPEAK_RATE, lrc.toString());
    }

    /** Text runs (String) and pauses in seconds (Double) of plain text or SSML. */
    static List<Object> pieces(String textOrSsml) {
        List<Object> out = new ArrayList<>();
        String s = textOrSsml == null ? "" : textOrSsml;
        Matcher m = BREAK.matcher(s);
        int at = 0;
        while (m.find()) {
            addText(out, s.substring(at, m.start()));
            double t = Double.parseDouble(m.group(1));
            out.add("ms".equals(m.group(2)) ? t / 1000.0 : t);
            at = m.end();
        }
        addText(out, s.substring(at));
        return out;
    }

    private static void addText(List<Object> out, String s) {
        String text = TAG.matcher(s).replaceAll(" ")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&").trim();
        if (!text.isEmpty()) {
            out.add(text);
        }
    }

    /** Sentences of a text, split after sentence-ending punctuation and line breaks. */
    static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split("(?<=[。！？!?；;…\\n])|(?<=\\.)(?=\\s)")) {
            String t = s.trim();
            if (!t.isEmpty() && t.codePoints().anyMatch(Character::isLetterOrDigit)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Raw 16-bit mono PCM at ESPEAK_RATE of one text. */
    static byte[] espeak(String text, String voice, int wpm) throws IOException {
        Path dir = Files.createTempDirectory("standin-espeak");
        try {
            Path in = dir.resolve("in.txt");
            Path wav = dir.resolve("out.wav");
            Files.write(in, text.getBytes(StandardCharsets.UTF_8));
            run(dir, Arrays.asList("espeak-ng", "-v", voice, "-s", String.valueOf(wpm), "-f", in.toString(), "-w", wav.toString()));
            return wavData(Files.readAllBytes(wav));
        } finally {
            delete(dir);
        }
    }

    /** Encodes raw PCM (16-bit mono at ESPEAK_RATE) with ffmpeg. */
    static byte[] encode(byte[] pcm, String format, int sampleRate) throws IOException {
        Path dir = Files.createTempDirectory("standin-ffmpeg");
        try {
            Path in = dir.resolve("in.raw");
            Files.write(in, pcm);
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "s16le",
                    "-ar", String.valueOf(ESPEAK_RATE), "-ac", "1", "-i", in.toString(), "-ac", "1", "-ar", String.valueOf(sampleRate)));
            Path out;
            if ("pcm".equals(format)) {
                out = dir.resolve("out.pcm");
                cmd.addAll(Arrays.asList("-f", "s16le"));
            } else if ("wav".equals(format)) {
                out = dir.resolve("out.wav");
            } else {
                out = dir.resolve("out.mp3");
                cmd.addAll(Arrays.asList("-codec:a", "libmp3lame", "-b:a", sampleRate > 24000 ? "128k" : "48k"));
            }
            cmd.add(out.toString());
            run(dir, cmd);
            return Files.readAllBytes(out);
        } finally {
            delete(dir);
        }
    }

    /** A short piece of music (44.1 kHz mono MP3): a chord of the given tones with a slow pulse. */
    static byte[] tune(double[] freqs, int seconds) throws IOException {
        Path dir = Files.createTempDirectory("standin-tune");
        try {
            Path out = dir.resolve("out.mp3");
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
            for (double f : freqs) {
                cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=" + f + ":duration=" + seconds));
            }
            cmd.addAll(Arrays.asList("-filter_complex", "amix=inputs=" + freqs.length + ",tremolo=f=1.5:d=0.5,afade=t=in:d=1,afade=t=out:st="
                    + (seconds - 2) + ":d=2", "-ar", "44100", "-ac", "1", "-codec:a", "libmp3lame", "-b:a", "96k", out.toString()));
            run(dir, cmd);
            return Files.readAllBytes(out);
        } finally {
            delete(dir);
        }
    }

    private static byte[] wavData(byte[] wav) throws IOException {
        int at = 12;
        while (at + 8 <= wav.length) {
            String id = new String(wav, at, 4, StandardCharsets.ISO_8859_1);
            int size = (wav[at + 4] & 0xff) | (wav[at + 5] & 0xff) << 8 | (wav[at + 6] & 0xff) << 16 | (wav[at + 7] & 0xff) << 24;
            if (id.equals("data")) {
                int len = size < 0 || at + 8 + size > wav.length ? wav.length - at - 8 : size;
                return Arrays.copyOfRange(wav, at + 8, at + 8 + (len & ~1));
            }
            at += 8 + size + (size & 1);
        }
        throw new IOException("espeak-ng wrote no audio");
    }

    private static void run(Path dir, List<String> cmd) throws IOException {
        Path log = dir.resolve("log.txt");
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile());
        try {
            int code = pb.start().waitFor();
            if (code != 0) {
                throw new IOException(cmd.get(0) + " failed (" + code + "): " + new String(Files.readAllBytes(log), StandardCharsets.UTF_8).trim());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(cmd.get(0) + " interrupted");
        }
    }

    private static void delete(Path dir) {
        File[] files = dir.toFile().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.toFile().delete();
    }

    private static boolean isHan(int cp) {
        return Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
    }
}
