/*
 * Registers a ContentProvider under MediaStore.AUTHORITY that returns two fixed songs, then opens
 * LocalMusicActivity. The test checks that both songs are listed, that a search leaves one, and
 * that tapping it saves it in VoiceConfig and MusicManage and finishes the activity. tearDown
 * clears the MusicManage and MusicOpenHelper singletons so the next test does not reuse them.
 */
package com.welretix.texttospeech.ui.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.MusicManage;
import com.welretix.texttospeech.bl.db.MusicOpenHelper;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's songs as the media store lists them: found, searched by name, and one chosen as the
 * background music and kept among the chosen music.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {

    /** The media store with two songs. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri, projection, selection and sort order, so every query gets the same
            // two rows in this order.
            MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            songs.addRow(new Object[]{1, "海边", "歌手", "/sdcard/Music/sea.mp3", 185400, 3670016L});
            songs.addRow(new Object[]{2, "夜曲", "歌手", "/sdcard/Music/night.mp3", 201000, 4194304L});
            return songs;
        }

        /**
         * Returning true lets provider creation succeed; the write methods do nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(MusicManage.class, "mSelf", null);
        ReflectionHelpers.setStaticField(MusicOpenHelper.class, "mSelf", null);
    }

    @Test
    public void aSongOnThePhoneIsFoundSearchedAndChosen() {
        // Registered under the media store's authority, so the activity's queries reach Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);

        LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.m_local_lv);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.m_input_et)).setText("夜");
        // Only the second song's title matches the typed character, so one row remains.
        activity.findViewById(R.id.m_search_ll).performClick();
        assertEquals(1, list.getAdapter().getCount());

        // Position 0 of the filtered list is the second song.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Saved as "title;path".
        assertEquals("夜曲;/sdcard/Music/night.mp3", VoiceConfig.getInstance(activity).getBackgroundMusicPath());
        // The chosen song is also recorded under the "ChoiceMusic" kind.
        assertTrue(MusicManage.instance(activity).isExistsMusic("夜曲", "ChoiceMusic"));
        assertTrue(activity.isFinishing());
    }
}
