/*
 * Opens SelectMusicActivity with a local server in tts.server, storage write permission granted
 * and a fresh DownloadManage, then waits until a row titled 清晨 appears. One test downloads that
 * piece with its right button and waits for one finished task and a file over 1000 bytes. It then
 * taps the row to choose it and expects the activity to finish. The other test checks that a
 * priced piece's download stays Paused. Tapping that row opens a dialog whose unlock button starts
 * PayCenterActivity, and the piece's file is never written.
 */
package com.welretix.texttospeech.ui.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.db.MusicManage;
import com.welretix.texttospeech.bl.db.MusicOpenHelper;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.ui.adapter.SelectMusicAdapter;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The music picker from the editor's music row: the store list of the stand-in server (1018), a
 * download into the music folder and choosing it; a piece that costs coins stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {
    private SelectMusicActivity activity;
    private ListView list;
    private SelectMusicAdapter adapter;

    @Before
    public void open() throws Exception {
        // Set before the activity is built, so its first request already goes to the local server.
        System.setProperty("tts.server", StandInServer.startLocal());
        // Cleared before the activity is built, so it starts without tasks from an earlier test.
        ReflectionHelpers.setStaticField(DownloadManage.class, "mSelf", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        list = activity.findViewById(R.id.m_music_lv);
        adapter = (SelectMusicAdapter) list.getAdapter();
        // The list fills from the server after setup, so open waits until the row is drawn.
        await(() -> row("清晨") != null);
    }

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
        // The singletons keep this test's app; the next test starts without its downloads.
        ReflectionHelpers.setStaticField(DownloadManage.class, "mSelf", null);
        ReflectionHelpers.setStaticField(MusicManage.class, "mSelf", null);
        ReflectionHelpers.setStaticField(MusicOpenHelper.class, "mSelf", null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of 10 ms, and the final assert fails on timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The row of the list that shows this title, as the list draws it. */
    private View row(String title) {
        // Rows are asked of the adapter one by one with no view to reuse. The first whose title
        // matches is returned, or null when none does, which open waits on.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.localmusic_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void storeMusicDownloadsToTheMusicFolderAndIsChosen() throws Exception {
        // The right button starts the piece's download.
        row("清晨").findViewById(R.id.selectmusic_rightbtn_title).performClick();
        File file = new File(CommonConfig.getMusicPath() + "清晨.mp3");
        // The download is done when DownloadManage lists exactly one finished task.
        await(() -> DownloadManage.instance(activity).getAllDownloadedTask().size() == 1);
        assertTrue(file.length() > 1000);

        // Tapping a downloaded row chooses it as the background music and turns background music
        // on.
        row("清晨").performClick();
        assertEquals("清晨;" + file.getPath(), VoiceConfig.getInstance(activity).getBackgroundMusicPath());
        assertTrue(VoiceConfig.getInstance(activity).isBackgroundMusic());
        await(activity::isFinishing);
    }

    @Test
    public void musicThatCostsCoinsWaitsLockedAndAnEmptyPurseGoesToPay() throws Exception {
        View priced = row("欢庆");
        // The priced piece's subtitle begins with its price, 20金币.
        assertTrue(((TextView) priced.findViewById(R.id.localmusic_subtitle)).getText().toString().startsWith("20金币"));
        priced.findViewById(R.id.selectmusic_rightbtn_title).performClick();
        // The only task in progress is this piece's, and it waits paused rather than downloading.
        DownloadTask task = DownloadManage.instance(activity).getAllDownloadingTask().get(0);
        assertEquals(DownloadTask.TaskStatus.Paused, task.status);

        // Lets posted main-thread work run before the row is fetched again and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        row("欢庆").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView unlock = dialog.findViewById(R.id.m_first_tv);
        // The unlock button shows the same price as the subtitle.
        assertEquals("解锁(20金币)", unlock.getText().toString());
        unlock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unlock leads to PayCenterActivity, and the task keeps its price of 20 and stays
        // Paused.
        assertEquals(PayCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(20, task.score);
        assertEquals(DownloadTask.TaskStatus.Paused, task.status);
        // No file for the priced piece appears in the music folder.
        assertFalse(new File(CommonConfig.getMusicPath() + "欢庆.mp3").exists());
    }
}
