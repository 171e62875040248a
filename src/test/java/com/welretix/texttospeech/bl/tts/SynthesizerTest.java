/*
 * Runs one composition per voice and engine pair. setUp points the tts.server property at a local
 * server, clears the session id, and picks the voice at speed 50. It then waits until
 * AnchorManager has loaded a voice list that offers that voice. compose builds the engine, starts
 * it on a TTSData and resumes it with continueSycn at each play and frame-end event. It waits for
 * an end or failure and returns the path from a "0:" end. The test checks that TEXT gives a file
 * over 2.5 seconds longer than its first sentence alone, with a silence of at least 1.8 seconds
 * found by ffmpeg.
 */
package com.welretix.texttospeech.bl.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFprobe;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/**
 * Each engine, picked by its voice's prefix (AliSynthesizer2 made directly), composes a two-sentence text with a pause through its
 * stand-in (SDK or the local server) into one MP3, as the editor starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SynthesizerTest {
    /**
     * The first sentence is also composed alone, so the length difference measures the bracketed
     * marker and the second sentence together.
     */
    private static final String TEXT = "今天天气很好。[2秒]我们一起去公园散步吧。";

    /**
     * "{0}" names each case by its voice id. The prefix of each voice id is what
     * BaseSynthesizer.create picks the expected class by.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> engines() {
        return Arrays.asList(new Object[][]{
                {"bd_1", BdSynthesizer.class},
                {"xzs_xiaoyu", WebSynthesizer.class},
                {"als_aijia", AliLongSynthesizer.class},
                {"al_sijia", AliSynthesizer.class},
                {"al_xiaogang", AliSynthesizer2.class},
                {"soft_yunxi", MicrosoftSynthesizer.class},
                {"sbc_zhilingf", SbcApiSynthesizer.class},
                {"tx_1001", TxSynthesizer.class},
        });
    }

    private final String voice;
    /**
     * Compared with the class of the synthesizer actually built, in compose.
     */
    private final Class<?> engine;
    private final Application app = RuntimeEnvironment.getApplication();

    public SynthesizerTest(String voice, Class<?> engine) {
        this.voice = voice;
        this.engine = engine;
    }

    @Before
    public void setUp() throws Exception {
        // The local server's address is given through a system property that tearDown clears, so
        // later tests don't inherit it.
        System.setProperty("tts.server", StandInServer.startLocal());
        // a guest: no user left signed in by an earlier test
        UserBizInfo.instance(app).sid = "";
        // Set before any synthesizer is built, because create chooses the engine from this voice
        // id.
        VoiceConfig.getInstance(app).setVoicePersonId(voice);
        VoiceConfig.getInstance(app).setVoiceSpeed(50);
        // The first call starts the voice list loading; await then waits for it to fill.
        AnchorManager.instance();
        await(() -> !AnchorManager.instance().getAnchors().isEmpty());
        // The voice list offers each engine's voice.
        assertTrue(voice, AnchorManager.instance().getAnchorById(voice) != null);
    }

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 3000 rounds, each advancing the main Looper clock by 100 ms and sleeping 10 ms. A
        // timeout fails on the final assert, unlike a silent return.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Composes text with the engine the chosen voice picks; the joined MP3's path. */
    private String compose(String text) throws InterruptedException {
        // The REST engine speaks the same al_ voices as the one the editor picks for them.
        BaseSynthesizer synthesizer = engine == AliSynthesizer2.class ? new AliSynthesizer2(app) : BaseSynthesizer.create(app);
        // Proves the voice prefix picked this engine, except for AliSynthesizer2, which is built
        // directly.
        assertEquals(engine, synthesizer.getClass());
        // Holds "code:message" from onSynthesizeEnd, or "failed code" from onSynthesizeFailed.
        AtomicReference<String> end = new AtomicReference<>();
        synthesizer.setSynthesizerManageListener(new BaseSynthesizer.SynthesizerManageListener() {
            @Override
            public void onSynthesizePlaying() {
                // The test resumes the synthesizer with continueSycn both here and at each frame
                // end.
                synthesizer.continueSycn();
            }

            @Override
            public void onSynthesizeBufferProgress(int progress) {
            }

            @Override
            public void onSynthesizeFlameEnd(int frame, String file) {
                synthesizer.continueSycn();
            }

            @Override
            public void onSynthesizeEnd(int code, String message) {
                end.set(code + ":" + message);
            }

            @Override
            public void onSynthesizeFailed(String code) {
                // This text never starts with "0:", so the assert at the end fails and prints it.
                end.set("failed " + code);
            }

            @Override
            public void onSynthesizePause() {
            }

            @Override
            public void onSynthesizeRange(int start, int length) {
            }
        });
        // Only the text is set; voice and speed come from VoiceConfig as set in setUp.
        TTSData data = new TTSData();
        data.text = text;
        synthesizer.start(data);
        await(() -> end.get() != null);
        // Code 0 counts as success; substring(2) then strips "0:" to leave the MP3 path.
        assertTrue(end.get(), end.get().startsWith("0:"));
        return end.get().substring(2);
    }

    /** The longest stretch of silence in an audio file, in seconds. */
    private static double longestSilence(String path) throws Exception {
        // silencedetect reports any stretch quieter than -45 dB lasting at least 0.5 s. ffmpeg
        // logs to stderr, so it is merged into stdout, and the null muxer writes no output file.
        Process p = new ProcessBuilder("ffmpeg", "-i", path, "-af", "silencedetect=noise=-45dB:d=0.5", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String log;
        try (InputStream in = p.getInputStream()) {
            // The "\\A" delimiter makes next() return the whole stream as one token.
            log = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Waited on only after its output is drained.
        p.waitFor();
        double longest = 0;
        // Keeps the largest of all reported durations; reports of 0.6 and 2.1 give 2.1.
        Matcher m = Pattern.compile("silence_duration: ([0-9.]+)").matcher(log);
        while (m.find()) {
            longest = Math.max(longest, Double.parseDouble(m.group(1)));
        }
        return longest;
    }

    @Test
    public void composesTextWithItsPause() throws Exception {
        long one = FFprobe.getMediaInformation(compose("今天天气很好。")).getDuration();
        String both = compose(TEXT);
        long whole = FFprobe.getMediaInformation(both).getDuration();
        // If the one-sentence file lasts 2000 ms, the full text must exceed 4500 ms.
        assertTrue(one + " < " + whole, whole > one + 2500);
        double silence = longestSilence(both);
        // A silence of at least 1.8 s must lie in the full text's file.
        assertTrue(silence + " s", silence >= 1.8);
    }
}
