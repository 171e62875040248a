/*
 * Opens StoreMusicActivity with a local server in tts.server and waits for its expandable list to
 * get an adapter. It checks the first group and first piece, then downloads that piece and waits
 * for one finished task. It finds a priced group by its title and taps its first piece twice,
 * expecting the piece to show a paused label while the finished count stays at one. Last, it taps
 * the downloaded piece and checks the result code 1001 and the music name saved in VoiceConfig.
 */
package com.welretix.texttospeech.ui.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The music store reached from the picker's last row: its groups from the stand-in server (1018),
 * a download, and the downloaded piece chosen (result 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreMusicActivityTest {

    /**
     * Runs after the test, so the property and download singleton do not carry into other tests.
     */
    @After
    public void tearDown() {
        System.clearProperty("tts.server");
        ReflectionHelpers.setStaticField(DownloadManage.class, "mSelf", null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aStorePieceIsDownloadedAndChosen() throws Exception {
        System.setProperty("tts.server", StandInServer.startLocal());
        // Cleared before the activity is built, so it starts with no downloads.
        ReflectionHelpers.setStaticField(DownloadManage.class, "mSelf", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoreMusicActivity store = Robolectric.buildActivity(StoreMusicActivity.class).setup().get();
        ExpandableListView list = store.findViewById(R.id.exp_list);
        // The adapter is set only once the groups arrive from the server.
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Each group view is a bare TextView holding the group title.
        assertEquals("轻松", ((TextView) adapter.getGroupView(0, false, null, list)).getText().toString());
        View first = adapter.getChildView(0, 0, false, null, list);
        assertEquals("清晨", ((TextView) first.findViewById(R.id.music_title)).getText().toString());
        // A piece not yet downloaded shows "下载" on its right button.
        assertEquals("下载", ((TextView) first.findViewById(R.id.storemusic_rightbtn_title)).getText().toString());

        // On a free piece, buy_coin starts the download.
        first.findViewById(R.id.buy_coin).performClick();
        await(() -> DownloadManage.instance(store).getAllDownloadedTask().size() == 1);
        assertTrue(new File(CommonConfig.getMusicPath() + "清晨.mp3").length() > 1000);
        // A priced piece waits, paused, and a second tap does not start it: it is unlocked with
        // coins in the picker.
        int group = 0;
        // Finds the priced group by its title rather than by a fixed position.
        while (!"喜庆".equals(((TextView) adapter.getGroupView(group, false, null, list)).getText().toString())) {
            group++;
        }
        adapter.getChildView(group, 0, false, null, list).findViewById(R.id.buy_coin).performClick();
        // A second tap on the same piece must not start its download.
        adapter.getChildView(group, 0, false, null, list).findViewById(R.id.buy_coin).performClick();
        // Gives any download the taps might have started time to run before the labels and counts
        // are read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        View priced = adapter.getChildView(group, 0, false, null, list);
        // The priced piece is labelled "暂停中" and the finished count is still 1.
        assertEquals("暂停中", ((TextView) priced.findViewById(R.id.storemusic_rightbtn_title)).getText().toString());
        assertEquals(1, DownloadManage.instance(store).getAllDownloadedTask().size());
        // Fetched again, so the first piece shows its current label, "已下载".
        View done = adapter.getChildView(0, 0, false, null, list);
        assertEquals("已下载", ((TextView) done.findViewById(R.id.storemusic_rightbtn_title)).getText().toString());
        // Tapping a downloaded piece chooses it and sets result code 1001.
        done.findViewById(R.id.buy_coin).performClick();
        assertEquals(1001, shadowOf(store).getResultCode());
        assertEquals("清晨", VoiceConfig.getInstance(store).getBackgroundMusicName());
    }
}
