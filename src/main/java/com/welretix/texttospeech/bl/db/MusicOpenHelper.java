/*
 * Opens music.db in the voice data directory at schema version 1. On first creation it makes two
 * tables with identical columns, MusicData and ChoiceMusic. MusicManage shares the single
 * instance.
 */
package com.welretix.texttospeech.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welretix.texttospeech.bl.common.CommonConfig;

public class MusicOpenHelper extends SQLiteOpenHelper {
	private static MusicOpenHelper mSelf = null;

	public synchronized static MusicOpenHelper instance(Context context) {
		if (null == mSelf) {
			mSelf = new MusicOpenHelper(context);
		}

		return mSelf;
	}

	public MusicOpenHelper(Context context) {
		// The name is a full path, so the database file is placed there instead of in the app's
		// default database directory.
		super(context, CommonConfig.getVoiceDataPath() + "music.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Because of IF NOT EXISTS, each create
		// method is harmless if a table already exists.
		createMusicData(db);
		createChoiceMusic(db);
	}

	private void createMusicData(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS MusicData (");
		sql.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("singer TEXT,");
		sql.append("name TEXT,");
		sql.append("path TEXT,");
		sql.append("pathUrl TEXT,");
		sql.append("duration INTEGER,");
		// SQLite has no LONG type. This declared name gives the column numeric affinity, so
		// whole-number sizes are stored as integers.
		sql.append("size LONG)");
		db.execSQL(sql.toString());
	}

	/**
	 * Same columns as MusicData, so MusicManage can read and write either table with the same
	 * code.
	 */
	private void createChoiceMusic(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ChoiceMusic (");
		sql.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("singer TEXT,");
		sql.append("name TEXT,");
		sql.append("path TEXT,");
		sql.append("pathUrl TEXT,");
		sql.append("duration INTEGER,");
		sql.append("size LONG)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
