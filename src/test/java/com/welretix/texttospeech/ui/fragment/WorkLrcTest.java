package com.welretix.texttospeech.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.welretix.texttospeech.PlayerManager;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The lyrics the editor writes beside a work it saves. */
@RunWith(RobolectricTestRunner.class)
public class WorkLrcTest {

    @After
    public void tearDown() {
        PlayerManager.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("tts.server");
        // The singletons keep this test's files.
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
        ReflectionHelpers.setStaticField(AnchorManager.class, "instance", null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int millis(String line) {
        String[] t = line.substring(1, line.indexOf(']')).split("[:.]");
        return Integer.parseInt(t[0]) * 60000 + Integer.parseInt(t[1]) * 1000 + Integer.parseInt(t[2]) * 10;
    }

    @Test
    public void savedWorkHasLyricsOfItsSentencesTimedWithinIt() throws Exception {
        System.setProperty("tts.server", StandInServer.startLocal());
        ReflectionHelpers.setStaticField(AnchorManager.class, "instance", null);
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> AnchorManager.instance().getAnchors().size() > 0
                && VoiceConfig.getInstance(home).getRemainingFreeTextNum() > 0);
        ((EditText) home.findViewById(R.id.m_input_et)).setText("你好。[1.0秒]今天天气很好。");
        home.findViewById(R.id.m_compose_tv).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();

        TTSData work = TTSDataManager.instance(home).getWorkData().get(0);
        File lrc = new File(work.lrcFileName);
        assertEquals(new File(work.getMp3worksPath()).getParent(), lrc.getParent());
        List<String> lines = Files.readAllLines(lrc.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertEquals("[00:00.00]你好。", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).endsWith("]今天天气很好。"));
        // The second sentence comes after the pause of a second and before the work ends.
        int second = millis(lines.get(1));
        assertTrue(lines.get(1), second >= 1000 && second < work.duration);
    }
}
