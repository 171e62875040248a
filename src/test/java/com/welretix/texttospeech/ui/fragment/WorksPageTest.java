/*
 * Drives the works tab of HomeActivity under Robolectric, built with the extra index 1. Before
 * each test the TTSDataManager singleton is cleared and one saved work is added to the database,
 * so the list m_music_lv shows that work. openMenu clicks a row, runs the main looper and returns
 * the latest popup, and the tests use that popup to edit, share or delete the work. Clearing the
 * singleton again after each test and removing the tts.server property keeps one test's database
 * and server address out of the next.
 */
package com.welretix.texttospeech.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.utils.SPUtils;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.exportshare.ExportLrcActivity;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import standin.server.StandInServer;

/** The works page of HomeActivity: the works the editor saved, and each work's menu. */
@RunWith(RobolectricTestRunner.class)
public class WorksPageTest {
    /**
     * The Robolectric application, used as the context for the database manager, the cache
     * directory and SPUtils.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ListView list;

    @Before
    public void openWorksPage() {
        // Nulling the static field makes TTSDataManager.instance build a fresh manager on this
        // test's application rather than reuse one from an earlier test.
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
        addWork("早安", "早上好，今天天气不错。", "小刚");
        // setup() takes the activity through create, start and resume, so the works list is filled
        // before the test looks at it.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 1)).setup();
        home = controller.get();
        list = home.findViewById(R.id.m_music_lv);
        // Measuring and laying out the list gives it a 480 by 800 size before rows are built and
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    @After
    public void forgetDatabase() {
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
        System.clearProperty("tts.server");
    }

    /**
     * Saves a work through the same manager the page reads, with a fixed time and a duration of
     * 3000. Its PCM file is created empty in the cache directory, and createNewFile returning
     * false (the file already exists) fails the test.
     */
    private void addWork(String title, String text, String voice) {
        TTSData work = new TTSData();
        work.time = "2024-05-02 10:00:00";
        work.title = title;
        work.text = text;
        work.voiceName = voice;
        work.duration = 3000;
        work.rawPcmFileName = new File(app.getCacheDir(), title + ".pcm").getPath();
        try {
            assertTrue(new File(work.rawPcmFileName).createNewFile());
        } catch (IOException e) {
            // The IOException is rethrown as an AssertionError, so the helper needs no throws
            // clause and the test fails with the cause attached.
            throw new AssertionError(e);
        }
        TTSDataManager.instance(app).addTTSData(work);
    }

    private PopupWindow openMenu() {
        return openMenu(0);
    }

    /**
     * Clicks the row view at the position, which shows the work's menu. Idling the main looper
     * runs the posted work before the shadow application's latest popup is taken, and that popup
     * must be showing.
     */
    private PopupWindow openMenu(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void savedWorkIsListedAndOpensInTheEditor() throws Exception {
        assertEquals(1, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
        assertEquals("早安", title.getText().toString());

        // The voices (1101) are known; the editor was open and saved a second work after this one.
        System.setProperty("tts.server", StandInServer.startLocal());
        // Clearing the AnchorManager singleton makes the next instance() call start over against
        // the server address just set.
        ReflectionHelpers.setStaticField(AnchorManager.class, "instance", null);
        // Polls up to 3000 times, each round advancing the main looper's clock by 100 ms and
        // sleeping 10 ms for background threads, until the anchors list is non-empty. The loop
        // ends without failing if the list never fills.
        for (int i = 0; i < 3000 && AnchorManager.instance().getAnchors().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The test switches to the make tab and back, adding a second work in between, so the
        // works list reloads. The list view is then looked up again.
        home.findViewById(R.id.m_tab_make_tv).performClick();
        ((EditText) home.findViewById(R.id.m_input_et)).setText("晚上好。");
        addWork("晚安", "晚上好。", "思佳");
        home.findViewById(R.id.m_tab_works_tv).performClick();
        list = home.findViewById(R.id.m_music_lv);

        // Position 1 holds the first work, 早安, as the cached text and voice checked below show.
        // Its edit item starts HomeActivity with index 0 and stores the work's text under the
        // SPUtils key cache.
        openMenu(1).getContentView().findViewById(R.id.m_edit_tv).performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, editor.getIntExtra("index", -1));
        assertEquals("早上好，今天天气不错。", SPUtils.get(app, "cache", ""));
        // The started intent is delivered to the same activity through newIntent and the looper is
        // idled. This is what loads the cached text and the work's voice name into the editor.
        controller.newIntent(editor);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("早上好，今天天气不错。", ((EditText) home.findViewById(R.id.m_input_et)).getText().toString());
        assertEquals("小刚", ((TextView) home.findViewById(R.id.m_anchor_name_tv)).getText().toString());
    }

    @Test
    public void sharingOffersTheExportOfItsMp3AndLyrics() {
        // The menu is opened again before the second choice, so each export path starts from the
        // share item.
        openMenu().getContentView().findViewById(R.id.m_share_tv).performClick();
        // The share item shows a dialog, and its exportmp3 and exportlrc views start the two
        // export screens.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.exportmp3).performClick();
        assertEquals(ExportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        openMenu().getContentView().findViewById(R.id.m_share_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exportlrc).performClick();
        assertEquals(ExportLrcActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAWorkTakesItOffTheListAndTheDatabase() {
        // Deleting must clear both the database, read back by a new query, and the page, whose
        // empty layout is shown once the last work is gone.
        openMenu().getContentView().findViewById(R.id.m_del_tv).performClick();
        assertEquals(0, TTSDataManager.instance(app).getWorkData().size());
        assertTrue(home.findViewById(R.id.m_empty_ll).isShown());
    }
}
