package com.welretix.texttospeech.audio;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.Locale;

/**
 * The audio tools' conversions, each one run by an ffmpeg task of this package; the listener is
 * told the result on the main thread.
 */
public class AudioConverter {

    /**
     * Told the progress and the result (0 = success) of a conversion. The tasks report through
     * onComplete or onResult; a listener implements the one of the result methods it needs, and the
     * others hand the result on to it.
     */
    public interface ConvertListener {
        void onProgress(int progress);

        default void onComplete(int code, String message) {
            onResult(code, message);
        }

        default void onResult(int code, String message) {
            onFinish(code, message);
        }

        default void onFinish(int code, String message) {
            onMediaResult(code, message);
        }

        default void onMediaResult(int code, String message) {
        }
    }

    /** Cuts the part from startMs to endMs (milliseconds) into output, without pictures. */
    public static void cut(String input, String output, int startMs, int endMs, ConvertListener listener) {
        new FFmpegTask(input, String.format(Locale.US, "-ss %.3f -to %.3f -vn -y \"%s\"",
                startMs / 1000.0, endMs / 1000.0, output), listener);
    }

    /** Converts into the format that output's extension names. */
    public static void convertAudio(String input, String output, ConvertListener listener) {
        new FFmpegTask(input, "-vn -y \"" + output + "\"", listener);
    }

    /** Brings a file into output (44100 Hz stereo, in output's format) without telling anyone. */
    public static void convertFile(String input, String output, ConvertListener listener) {
        new AudioResampler(input, output);
    }

    public static void convertToFile(String input, String output, ConvertListener listener) {
        convertFile(input, output, listener);
    }

    /** Decodes input to the app's raw PCM (16-bit mono, 16000 Hz), as the works are kept. */
    public static void convert(String input, String pcmPath, ConvertListener listener) {
        new PcmConverter(input, pcmPath, listener);
    }

    public static void convertPcm(String input, String pcmPath, ConvertListener listener) {
        new PcmConverter(input, pcmPath, listener);
    }

    public static void convertPcmToMp3(String input, String pcmPath, ConvertListener listener) {
        new PcmConverter(input, pcmPath, listener);
    }

    public static void extractPcm(String input, String pcmPath, ConvertListener listener) {
        new PcmConverter(input, pcmPath, listener);
    }

    /** Copies input to output with the AIGC label; a blank aigc gets the default label. */
    public static void convert(String input, String output, String aigc, ConvertListener listener) {
        new AigcMetadataWriter(input, output, aigc, listener);
    }

    /**
     * Mixes the voice, starting delayMs in, over the background looped for totalSeconds; each
     * track at its volume (e.g. "0.7").
     */
    public static void mixAudio(final String background, final String voice, final String bgVolume,
                                final String voiceVolume, final int delayMs, final int totalSeconds,
                                final String output, final ConvertListener listener) {
        new Thread() {
            @Override
            public void run() {
                String delayed = new File(output).getParent() + File.separator + "mix_voice.wav";
                int code = FFmpeg.execute(String.format(Locale.US, "-y -i \"%s\" -af adelay=delays=%d:all=1 \"%s\"",
                        voice, delayMs, delayed));
                if (code != 0) {
                    final int failed = code;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(failed, "");
                        }
                    });
                    return;
                }
                new AudioLoopMixer(background, delayed, "duration=" + totalSeconds, bgVolume, voiceVolume, output, listener);
            }
        }.start();
    }
}
