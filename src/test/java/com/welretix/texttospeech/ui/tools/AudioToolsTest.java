package com.welretix.texttospeech.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.Execution;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.welretix.texttospeech.audio.AudioConverter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The audio tools on audio and video that the test makes with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A tone of the given length and pitch, as an mp3 or, with picture, an mp4. */
    private String media(String name, double seconds, int hz) {
        String path = dir.getRoot() + "/" + name;
        String video = name.endsWith(".mp4") ? "-f lavfi -i color=c=blue:s=64x64:d=" + seconds + " " : "";
        Execution.ffmpeg("-y " + video + "-f lavfi -i sine=frequency=" + hz + ":duration=" + seconds + " -shortest " + path);
        return path;
    }

    static long durationMs(String path) {
        return FFprobe.getMediaInformation(path).getDuration();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static AudioConverter.ConvertListener into(AtomicReference<Integer> code) {
        return new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(int result, String message) {
                code.set(result);
            }
        };
    }

    @Test
    public void mixHoldsTheDelayedVoiceOverTheLoopedBackground() throws Exception {
        // A 3 s voice starting 1 s in, over a 2 s background looped to 3 + 1 + 2 seconds.
        String voice = media("voice.mp3", 3, 440);
        String bg = media("bg.mp3", 2, 220);
        String out = dir.getRoot() + "/mix.mp3";
        AtomicReference<Integer> code = new AtomicReference<>();
        AudioConverter.mixAudio(bg, voice, "0.7", "1.0", 1000, 6, out, into(code));
        await(() -> code.get() != null);
        assertEquals(0, (int) code.get());
        assertEquals(6000, durationMs(out), 150);
    }

    @Test
    public void exportCopyCarriesTheAigcLabelAndAFailedCopyIsReported() throws Exception {
        String voice = media("voice.mp3", 1, 440);
        String out = dir.getRoot() + "/labelled.mp3";
        AtomicReference<Integer> code = new AtomicReference<>();
        AudioConverter.convert(voice, out, "{\"Label\":\"1\"}", into(code));
        await(() -> code.get() != null);
        assertEquals(0, (int) code.get());
        MediaInformation info = FFprobe.getMediaInformation(out);
        boolean labelled = false;
        for (Map.Entry<String, String> tag : info.getMetadataEntries()) {
            labelled |= tag.getKey().equals("AIGC") && tag.getValue().contains("Label");
        }
        assertTrue(labelled);

        code.set(null);
        AudioConverter.convert(dir.getRoot() + "/missing.mp3", out, "x", into(code));
        await(() -> code.get() != null);
        assertTrue(code.get() != 0);
    }
}
