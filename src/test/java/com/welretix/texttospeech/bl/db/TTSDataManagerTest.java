/*
 * Tests TTSDataManager against a database under each test's Robolectric app. The first test saves
 * three works, lists one author's works, renames one and gives it status 1, then deletes it along
 * with the file named in its mixPcmFileName. The second test writes a file in an older layout and
 * marks it version 2 before the manager opens it. It then checks that the old row reads back, that
 * new works can be added beside it, and that the download Dao still saves and reads a row.
 * forgetSingleton runs before each test, so instance(app) never returns the manager built in the
 * previous test.
 */
package com.welretix.texttospeech.bl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welretix.texttospeech.base.download.Dao;
import com.welretix.texttospeech.base.download.DownloadInfo;
import com.welretix.texttospeech.bl.common.CommonConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** The works database: a work saved, listed, changed and deleted, and an old file carried up. */
@RunWith(RobolectricTestRunner.class)
public class TTSDataManagerTest {
    /**
     * An instance field, so each test reads the application Robolectric made for that test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test; with mSelf null, the instance(app) call in the test builds a new
     * manager.
     */
    @Before
    public void forgetSingleton() {
        // It outlives the app Robolectric makes for each test, and keeps that app's file path.
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
    }

    /**
     * Builds an unsaved work with only time, author id, type and a fixed text set; tests set
     * title, duration and the like themselves.
     */
    private static TTSData work(String time, String author, int type) {
        TTSData data = new TTSData();
        data.time = time;
        data.authorid = author;
        data.type = type;
        data.text = "new text";
        return data;
    }

    @Test
    public void workIsSavedListedChangedAndDeleted() throws Exception {
        TTSDataManager db = TTSDataManager.instance(app);
        // The file must really exist so the test can see delTTSData remove it; createNewFile
        // returns false if it is already there, which fails the assert.
        File mix = new File(CommonConfig.getWorksPath(), "mix.pcm");
        assertTrue(mix.createNewFile());
        TTSData saved = work("2024-05-02 10:00", "u1", 1);
        saved.title = "Don't stop";
        saved.duration = 12.5;
        saved.isVip = true;
        saved.mixPcmFileName = mix.getPath();
        db.addTTSData(saved);
        // Two works for u1 and one for u2, so getTTSDataList("u1") should hold 2. Index 0 is
        // expected to be the first one saved, with time 05-02, since only it carries the title.
        db.addTTSData(work("2024-05-01 10:00", "u1", 2));
        db.addTTSData(work("2024-05-03 10:00", "u2", 0));

        List<TTSData> mine = db.getTTSDataList("u1");
        assertEquals(2, mine.size());
        TTSData read = mine.get(0);
        assertEquals("Don't stop", read.title);
        assertEquals("new text", read.text);
        assertEquals(12.5, read.duration, 0);
        assertTrue(read.isVip);
        assertEquals(mix.getPath(), read.mixPcmFileName);
        // orderId was never set on the saved work, yet it reads back as the string "0".
        assertEquals("0", read.orderId);
        // getWorkData takes no author, yet here it returns two of the three saved rows.
        assertEquals(2, db.getWorkData().size());

        read.title = "Renamed";
        // With status 1 the updated work drops out of getTTSDataList("u1"), which falls from 2 to
        // 1, while queryTTSDataById still finds it.
        read.status = 1;
        db.updateTTSData(read);
        // ID was filled in by the list read; queryTTSDataById takes it as a string.
        String id = String.valueOf(read.ID);
        assertEquals("Renamed", db.queryTTSDataById(id).title);
        assertEquals(1, db.getTTSDataList("u1").size());

        db.delTTSData(read);
        assertNull(db.queryTTSDataById(id));
        // Deleting the work also removed the file its mixPcmFileName pointed to.
        assertFalse(mix.exists());
    }

    @Test
    public void oldFileGainsTheLaterColumnsAndKeepsItsWorks() {
        // Written at the path and file name the manager is expected to open. The table lacks the
        // authorid, status, isVip and orderId columns the first test relies on.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(CommonConfig.getVoiceDataPath() + "TextToSpeech1.0.db", null);
        old.execSQL("CREATE TABLE TTSData (ID INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, text TEXT,"
                + " textLength INTEGER, title TEXT, desc TEXT, rawPcmFileName TEXT, mixPcmFileName TEXT,"
                + " lrcFileName TEXT, voiceName TEXT, bgMusicName TEXT, time TEXT, duration REAL, ossMp3Url TEXT,"
                + " ossLrcUrl TEXT, shareUrl TEXT, mp3Purchased INTEGER, lrcPurchased INTEGER)");
        // mp3Purchased is stored as the integer 1 and must read back as the boolean true.
        old.execSQL("INSERT INTO TTSData (type, text, title, time, mp3Purchased) VALUES (0, 'old text', 'Old', '2019', 1)");
        // The version is stored and the file closed before the manager's first open, so the
        // manager meets the older layout.
        old.setVersion(2);
        old.close();

        TTSDataManager db = TTSDataManager.instance(app);
        List<TTSData> before = db.queryOldTts();
        assertEquals(1, before.size());
        assertEquals("Old", before.get(0).title);
        assertTrue(before.get(0).mp3Purchased);
        assertEquals("old text", db.getTextById(before.get(0).ID));

        // The old row has no author, so u1's list holds only the new work, while getWorkData
        // counts both rows.
        db.addTTSData(work("2024", "u1", 0));
        assertEquals(1, db.getTTSDataList("u1").size());
        assertEquals(2, db.getWorkData().size());

        Dao dao = new Dao(app);
        // DownloadInfo's fourth argument, 4, is what getCompeleteSize must return for that URL.
        dao.saveInfos(Collections.singletonList(new DownloadInfo(0, 0, 9, 4, "http://x/a")));
        assertEquals(4, dao.getInfos("http://x/a").get(0).getCompeleteSize());
    }
}
