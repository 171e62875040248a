/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the database is first
 * created, builds a download_info table that records start, end and completed positions per thread
 * for each URL.
 */
package com.welretix.texttospeech.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welretix.texttospeech.common.dialogs.StoragePaths;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database instead of
     * onCreate.
     */
    private static final int VERSION = 2;

    public DatabaseHelper(Context mContext) {
        super(mContext, buildDatabaseName(), null, VERSION);
    }

    // The database file is placed under the app's base storage path.
    private static String buildDatabaseName() {
        return StoragePaths.getBasePath() + "TextToSpeech1.0" + ".db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run without failing against a file that already holds
        // the table.
        db.execSQL("create table  IF NOT EXISTS download_info(_id integer PRIMARY KEY AUTOINCREMENT, " +
                "thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
