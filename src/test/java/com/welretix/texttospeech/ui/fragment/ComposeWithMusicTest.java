package com.welretix.texttospeech.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.MusicManage;
import com.welretix.texttospeech.bl.db.MusicOpenHelper;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.MusicCutDialog;
import com.welretix.texttospeech.ui.bgmusic.SelectMusicActivity;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Background music in the editor: chosen from the music row, kept whole in the cut dialog, its
 * volume set, and mixed into the composed work, which then holds the voice and the music.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeWithMusicTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        System.setProperty("tts.server", StandInServer.startLocal());
        // Clearing AnchorManager's instance makes the next instance() ask the server started just
        // above for its voices.
        Field field = AnchorManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // Granted before the activity is built, so the page has the permission from its first
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both remote answers must be in before any click, or the compose tap could meet an empty
        // voice list or a zero quota.
        await(() -> AnchorManager.instance().getAnchors().size() > 0);
        await(() -> VoiceConfig.getInstance(home).getRemainingFreeTextNum() > 0);
    }

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
        // The singletons keep this test's app; the next test starts without its work and music.
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
        ReflectionHelpers.setStaticField(MusicManage.class, "mSelf", null);
        ReflectionHelpers.setStaticField(MusicOpenHelper.class, "mSelf", null);
    }

    /**
     * Polls up to 3000 times; each round moves the main looper's clock 100 ms and sleeps 10 ms of
     * real time, so it gives up after about 30 s of real time and 300 s of looper time, then fails
     * through the final assert.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** An MP3 as 16 kHz samples. */
    private static short[] samples(String mp3) throws Exception {
        // Raw signed 16-bit little-endian mono PCM at 16 kHz goes to stdout, which is all that is
        // read.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", mp3, "-f", "s16le", "-ac", "1", "-ar", "16000", "-").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ffmpeg.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        byte[] bytes = out.toByteArray();
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // Little-endian pairs: the low byte is masked to 0..255 and the high byte keeps its
            // sign, so 0x34, 0x12 give 0x1234 = 4660 and 0xFF, 0xFF give -1. An odd last byte is
            // dropped by the length / 2.
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }

    /** The best normalized correlation of b with a, b shifted by up to 2500 samples. */
    private static double likeness(short[] a, short[] b) {
        double best = 0;
        // Leaving 2500 samples keeps b[i + lag] in range for every lag below 2500; if either array
        // is shorter than 2500, n is negative, the inner loop never runs and the score is 0.
        int n = Math.min(a.length, b.length) - 2500;
        // Lags step by 5 and samples by 2 to cut the work; b is only shifted later than a, never
        // earlier.
        for (int lag = 0; lag < 2500; lag += 5) {
            double ab = 0, aa = 0, bb = 0;
            for (int i = 0; i < n; i += 2) {
                ab += a[i] * (double) b[i + lag];
                aa += a[i] * (double) a[i];
                bb += b[i + lag] * (double) b[i + lag];
            }
            // The +1 keeps silence from dividing by zero; since best starts at 0, a negative
            // correlation scores 0.
            best = Math.max(best, ab / Math.sqrt(aa * bb + 1));
        }
        return best;
    }

    @Test
    public void aWorkComposedWithMusicHoldsTheVoiceAndTheMusic() throws Exception {
        home.findViewById(R.id.m_music_ll).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectMusicActivity.class.getName(), picker.getComponent().getClassName());
        SelectMusicActivity select = Robolectric.buildActivity(SelectMusicActivity.class, picker).setup().get();
        ListView list = select.findViewById(R.id.m_music_lv);
        // Builds the first row's view from the adapter and taps it, as a user picking the first
        // music.
        list.getAdapter().getView(0, null, list).performClick();
        await(select::isFinishing);

        Dialog cut = ShadowDialog.getLatestDialog();
        assertTrue(cut instanceof MusicCutDialog);
        // The cut dialog is closed through its root view with no range changed by the test.
        cut.findViewById(R.id.m_root_rl).performClick();
        // The music's volume, then the voice's: each at 200%.
        for (String title : new String[]{"背景音乐音量：200%", "文字音量：200%"}) {
            // Runs what the last confirm posted so the next volume dialog is showing.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog volume = null;
            // Dismissed dialogs stay in getShownDialogs, so the last one still showing is taken.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                volume = shown.isShowing() ? shown : volume;
            }
            SeekBar bar = volume.findViewById(R.id.tts_vol_seekabr);
            bar.setProgress(200);
            // setProgress alone ends no touch, so the stop-tracking call is made by hand for the
            // page to read 200; the asserts below show 200 becomes a volume of 2.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(title, ((TextView) volume.findViewById(R.id.dialog_progress_title)).getText().toString());
            volume.findViewById(R.id.dialog_confirm).performClick();
        }
        assertEquals(2f, VoiceConfig.getInstance(home).getBackgroundMusicVolume(), 0);
        assertEquals(2f, VoiceConfig.getInstance(home).getTextVolume(), 0);
        assertEquals("免费音乐", ((TextView) home.findViewById(R.id.m_music_name_tv)).getText().toString());

        ((EditText) home.findViewById(R.id.m_input_et)).setText("你好。今天天气很好。");
        home.findViewById(R.id.m_compose_tv).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        TTSData work = TTSDataManager.instance(home).getWorkData().get(0);
        assertEquals("免费音乐", work.bgMusicName);
        // The voice alone is what the synthesizer made; the work is it mixed with the music.
        short[] voice = samples(CommonConfig.getTmpPath() + "synthesizer.mp3");
        short[] mixed = samples(work.getMp3worksPath());
        // Reference tone of amplitude 8000 at 440 Hz, one period about 16000 / 440 ≈ 36.4 samples,
        // as long as the mix.
        short[] music = new short[mixed.length];
        for (int i = 0; i < music.length; i++) {
            music[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        }
        assertTrue(mixed.length + " after " + voice.length, mixed.length > voice.length);
        assertTrue("voice " + likeness(voice, mixed), likeness(voice, mixed) > 0.3);
        assertTrue("music " + likeness(music, mixed), likeness(music, mixed) > 0.3);
        // The reference tone must be absent from the voice alone, so a high music score on the mix
        // comes from the added music.
        assertTrue("no music in the voice alone", likeness(music, voice) < 0.1);
    }
}
