package com.welretix.texttospeech.base.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welretix.texttospeech.bl.db.TTSDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download slices of unfinished downloads in the works database's download_info table,
 * so a download resumes where it stopped.
 */
public class Dao {
    private final TTSDataManager helper;

    public Dao(Context context) {
        helper = TTSDataManager.instance(context);
    }

    /** Whether no slices are kept for url yet, so its download starts from scratch. */
    public boolean hasNoInfos(String url) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT count(*) FROM download_info WHERE url=?", new String[]{url})) {
            return !cursor.moveToFirst() || cursor.getInt(0) == 0;
        }
    }

    public void saveInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (DownloadInfo info : infos) {
            db.execSQL("INSERT INTO download_info(thread_id,start_pos,end_pos,compelete_size,url) VALUES (?,?,?,?,?)",
                    new Object[]{info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompeleteSize(), info.getUrl()});
        }
    }

    public List<DownloadInfo> getInfos(String url) {
        List<DownloadInfo> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT thread_id,start_pos,end_pos,compelete_size,url FROM download_info WHERE url=? ORDER BY thread_id", new String[]{url})) {
            while (cursor.moveToNext()) {
                list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
            }
        }
        return list;
    }

    public void updataInfos(int threadId, int compeleteSize, String url) {
        helper.getWritableDatabase().execSQL("UPDATE download_info SET compelete_size=? WHERE thread_id=? AND url=?",
                new Object[]{compeleteSize, threadId, url});
    }

    public void delete(String url) {
        helper.getWritableDatabase().execSQL("DELETE FROM download_info WHERE url=?", new Object[]{url});
    }
}
