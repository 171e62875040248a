package com.welretix.texttospeech.bl.bgmusic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The songs on the device, as the media store lists them.
 */
public class LocalMusic {

    public static List<Song> getLocalMusic(Context context) {
        List<Song> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + "=?", new String[]{"1"}, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            Song song = new Song();
            song.ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            song.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
            song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
            list.add(song);
        }
        cursor.close();
        return list;
    }

    /** Milliseconds as minutes:seconds, e.g. 185400 gives "03:05". */
    public static String formatTime(int time) {
        int seconds = time / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
