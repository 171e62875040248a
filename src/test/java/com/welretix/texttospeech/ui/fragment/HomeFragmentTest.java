package com.welretix.texttospeech.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welretix.texttospeech.PlayerManager;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.AnchorDialog;
import com.welretix.texttospeech.dialog.FreeNumDialog;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The editor, page 0 of HomeActivity, against the stand-in server: type, pick a voice, compose,
 * hear and save with its lyrics; and the free characters a user without membership may not pass.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        System.setProperty("tts.server", StandInServer.startLocal());
        // The voices are asked for once per process.
        Field field = AnchorManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The voices (1101) and the free characters (1042) have come.
        await(() -> AnchorManager.instance().getAnchors().size() > 0
                && VoiceConfig.getInstance(home).getRemainingFreeTextNum() > 0);
    }

    @After
    public void tearDown() {
        // PlayerManager is a process-wide singleton, so playback started by a test is stopped
        // here.
        PlayerManager.getInstance().stop();
        System.clearProperty("tts.server");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idling after the click runs the work the click posted before the test looks at the result.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextIsComposedWithTheChosenVoicePlayedAndSaved() throws Exception {
        ((EditText) home.findViewById(R.id.m_input_et)).setText("你好。[1.0秒]今天天气很好。");
        click(R.id.m_anchor_ll);
        Dialog voices = ShadowDialog.getLatestDialog();
        assertTrue(voices instanceof AnchorDialog);
        ListView list = voices.findViewById(R.id.m_anchor_lv);
        // The second row's m_root_ll takes the click; the asserts expect that row to be
        // al_xiaogang, shown as 小刚.
        list.getAdapter().getView(1, null, list).findViewById(R.id.m_root_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("al_xiaogang", VoiceConfig.getInstance(home).getVoicePersonId());
        assertEquals("小刚", ((TextView) home.findViewById(R.id.m_anchor_name_tv)).getText().toString());

        click(R.id.m_compose_tv);
        // Done: the player has started and the title is asked for.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv) != null);
        assertTrue(PlayerManager.getInstance().isPlaying());
        // Confirms the title dialog with the title the page offered.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        assertEquals("已保存到作品", ShadowToast.getTextOfLatestToast());

        ArrayList<TTSData> works = TTSDataManager.instance(home).getWorkData();
        assertEquals(1, works.size());
        TTSData work = works.get(0);
        // The offered title is the text without its punctuation and the [1.0秒] pause marker.
        assertEquals("你好今天天气很好", work.title);
        assertEquals("小刚", work.voiceName);
        File mp3 = new File(work.getMp3worksPath());
        assertTrue(mp3.getPath(), mp3.isFile());
        // Two sentences and the pause of a second between them.
        assertTrue(String.valueOf(work.duration), work.duration > 1500);

        // The lyrics beside the work: one line a sentence, the second after the pause and before
        // the work ends.
        File lrc = new File(work.lrcFileName);
        assertEquals(mp3.getParent(), lrc.getParent());
        List<String> lines = Files.readAllLines(lrc.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertEquals("[00:00.00]你好。", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).endsWith("]今天天气很好。"));
        // Parses "[mm:ss.xx]": "[00:01.25]" gives {"00", "01", "25"} and 0 + 1000 + 250 = 1250 ms,
        // which passes as at least the 1000 ms pause and under the work's duration.
        String[] t = lines.get(1).substring(1, lines.get(1).indexOf(']')).split("[:.]");
        int second = Integer.parseInt(t[0]) * 60000 + Integer.parseInt(t[1]) * 1000 + Integer.parseInt(t[2]) * 10;
        assertTrue(lines.get(1), second >= 1000 && second < work.duration);
    }

    @Test
    public void leavingTheEditorBeforeItsQuotaAnswersIsNoCrash() throws Exception {
        // A quota of 0 makes the editor ask the server again when it is shown.
        VoiceConfig.getInstance(home).setFreeTextSize("0");
        click(R.id.m_tab_works_tv);
        // The editor asks for the quota again (1042) and is left before the answer.
        home.findViewById(R.id.m_tab_make_tv).performClick();
        home.findViewById(R.id.m_tab_works_tv).performClick();
        // The answer lands after the editor is gone; reaching a positive quota without a crash is
        // the check.
        await(() -> VoiceConfig.getInstance(home).getRemainingFreeTextNum() > 0);
    }

    @Test
    public void aFreeUserPastTheFreeCharactersIsStopped() throws Exception {
        int free = VoiceConfig.getInstance(home).getRemainingFreeTextNum();
        StringBuilder text = new StringBuilder();
        // Running i from 0 through free inclusive appends free + 1 characters: with 500 free, 501
        // are typed and the counter reads "501/500".
        for (int i = 0; i <= free; i++) {
            text.append('字');
        }
        ((EditText) home.findViewById(R.id.m_input_et)).setText(text);
        assertEquals((free + 1) + "/" + free, ((TextView) home.findViewById(R.id.m_size_tv)).getText().toString());
        click(R.id.m_compose_tv);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeNumDialog);
        // The progress text stays empty, so no composing was shown past the dialog.
        assertEquals("", ((TextView) home.findViewById(R.id.m_progress_tv)).getText().toString());
    }
}
