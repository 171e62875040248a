/*
 * Runs FfmpgeCMD's PCM-to-MP3 encode and its MP3 cut on a generated tone and checks each output's
 * length with FFprobe. Calls given a callback report back later. waitFor idles the main Looper and
 * sleeps until the callback fills an AtomicReference. pcmToMp3 with a null callback is relied on
 * to return only once the MP3 is written.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.FFprobe;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/** The ffmpeg jobs behind FfmpgeCMD, run by Debian's ffmpeg through the mobile-ffmpeg stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FfmpgeCMDTest {
    /**
     * Gives each test a fresh folder. Each test calls pcm once, since newFile throws when
     * "voice.pcm" already exists.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Seconds of the app's PCM (16-bit little-endian mono, 16000 Hz): a 440 Hz tone. */
    private String pcm(int seconds) throws IOException {
        File file = dir.newFile("voice.pcm");
        // Two bytes per sample at 16000 samples a second; 2 seconds gives 64000 bytes.
        byte[] data = new byte[seconds * 16000 * 2];
        for (int i = 0; i < data.length / 2; i++) {
            // i / 16000.0 is the time in seconds. An amplitude of 8000 keeps every sample well
            // inside the short range.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            // Low byte first, then the high byte through an arithmetic shift, which is
            // little-endian. For s = -1 both bytes are 0xFF.
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getPath();
    }

    private static long durationMs(String path) {
        // Read as milliseconds, as the asserts compare it with 2000 for two seconds of audio.
        return FFprobe.getMediaInformation(path).getDuration();
    }

    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds. On timeout it returns without failing,
        // and the caller's asserts see null.
        for (int i = 0; i < 600 && result.get() == null; i++) {
            // Work posted to the main thread only runs when the Robolectric main Looper is idled,
            // so each round idles it before sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The path on success, "failed: ..." on failure. */
    private static BizCallBackListener into(AtomicReference<String> result) {
        // Success and failure share one String; the "failed: " prefix tells them apart.
        return new BizCallBackListener() {
            @Override
            public void onSuccess(String path) {
                result.set(path);
            }

            @Override
            public void onFailed(String error) {
                result.set("failed: " + error);
            }
        };
    }

    @Test
    public void pcmToMp3EncodesTheWholePcmAndReportsSuccess() throws Exception {
        String mp3 = dir.getRoot() + "/voice.mp3";
        AtomicReference<Integer> result = new AtomicReference<>();
        // Only the result code is kept; progress reports are ignored.
        FfmpgeCMD.pcmToMp3(pcm(2), mp3, new FfmpgeCMD.CMDCallback() {
            @Override
            public void cmdResult(int code, String errMsg) {
                result.set(code);
            }

            @Override
            public void cmdProgress(int progress) {
            }
        });
        waitFor(result);
        assertEquals(FfmpgeCMD.SUCCESS, (int) result.get());
        // Two seconds of PCM must encode to 2000 ms, give or take 100 ms.
        assertEquals(2000, durationMs(mp3), 100);
    }

    @Test
    public void cutMp3CutsTheAskedRangeIntoTheTempMp3() throws Exception {
        // Without a callback the encode is done when the call returns, as the synthesizers expect.
        String mp3 = dir.getRoot() + "/voice.mp3";
        FfmpgeCMD.pcmToMp3(pcm(5), mp3, null);
        assertEquals(5000, durationMs(mp3), 100);

        // The cut is reported at CommonConfig.getMp3TmpPath(), so its folder is made first.
        new File(CommonConfig.getTmpPath()).mkdirs();
        AtomicReference<String> result = new AtomicReference<>();
        // Starting at "00:01" and taking "2" seconds of the 5-second file covers 1 to 3 s, so
        // about 2000 ms is expected.
        FfmpgeCMD.cutMp3(mp3, "00:01", "2", into(result));
        waitFor(result);
        assertEquals(CommonConfig.getMp3TmpPath(), result.get());
        assertEquals(2000, durationMs(result.get()), 100);

        // A source that isn't there is reported as failed.
        result.set(null);
        // waitFor stops at the first non-null value, which is why the reference was emptied just
        // before.
        FfmpgeCMD.cutMp3(dir.getRoot() + "/missing.mp3", "00:01", "2", into(result));
        waitFor(result);
        assertTrue(result.get().startsWith("failed"));
    }
}
