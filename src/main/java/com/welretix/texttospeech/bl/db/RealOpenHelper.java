/*
 * Opens real.db in the voice data directory at schema version 1 and creates the RealData table on
 * first creation. RealManager shares the single instance.
 */
package com.welretix.texttospeech.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welretix.texttospeech.bl.common.CommonConfig;

public class RealOpenHelper extends SQLiteOpenHelper {
	private static RealOpenHelper mSelf = null;

	public synchronized static RealOpenHelper instance(Context context) {
		if (null == mSelf) {
			mSelf = new RealOpenHelper(context);
		}

		return mSelf;
	}

	public RealOpenHelper(Context context) {
		super(context, CommonConfig.getVoiceDataPath() + "real.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createRealData(db);
	}

	private void createRealData(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS RealData (");
		// ID is the local row key and is separate from the realId text column.
		sql.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("realId TEXT,");
		sql.append("title TEXT,");
		sql.append("mp3worksName TEXT,");
		sql.append("shareUrl TEXT)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
