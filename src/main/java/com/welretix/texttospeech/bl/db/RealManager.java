/*
 * Reads and writes RealData rows in real.db and maps each row to a RealInfo. The realId column
 * holds info.id, and the ID column holds the AUTOINCREMENT key in info.ID. Each call gets a
 * database from the shared helper, runs one statement and closes it again. Exceptions are
 * swallowed, so a failing call returns defaults or does nothing.
 */
package com.welretix.texttospeech.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;

import java.util.ArrayList;
import java.util.List;

public class RealManager {

	private static RealManager mSelf = null;
	RealOpenHelper manage;

	public synchronized static RealManager instance(Context context) {
		if (null == mSelf) {
			mSelf = new RealManager(context);
		}

		return mSelf;
	}

	public RealManager(Context context) {
		manage = RealOpenHelper.instance(context);
	}

	/**
	 * 添加录音
	 * 
	 * @param info
	 */
	public void addReal(RealInfo info) {
		// ID is left for AUTOINCREMENT to assign. The realId column has no unique constraint, so
		// adding the same id twice creates two rows.
		SQLiteDatabase db = null;
		try {
			db = manage.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("realId", info.id);
			cv.put("shareUrl", info.shareUrl);
			cv.put("title", info.title);
			cv.put("mp3worksName", info.mp3worksName);
			db.insert("RealData", null, cv);
		} catch (Exception e) {
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Always returns a non-null RealInfo. When no row matches, it is the freshly constructed
	 * object. When several rows match, only the first row the cursor yields is used.
	 */
	public RealInfo queryRealById(String realId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		RealInfo info = new RealInfo();
		try {
			db = manage.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM RealData where realId=?",
					new String[] { realId });

			if (cursor.moveToFirst()) {
				info.ID = cursor.getInt(cursor.getColumnIndex("ID"));
				info.id = cursor.getString(cursor.getColumnIndex("realId"));
				info.shareUrl = cursor.getString(cursor
						.getColumnIndex("shareUrl"));
				info.title = cursor.getString(cursor.getColumnIndex("title"));
				info.mp3worksName = cursor.getString(cursor
						.getColumnIndex("mp3worksName"));
			}
		} catch (Exception e) {
		}
		try {
			if (null != cursor) {
				cursor.close();
			}

			db.close();
		} catch (Exception e2) {
		}

		return info;
	}

	/**
	 * 查询录音
	 */
	public List<RealInfo> getReals() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<RealInfo> recordList = new ArrayList<RealInfo>();
		try {
			// Returns rows newest first by descending ID.
			db = manage.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM RealData order by ID DESC",
					null);
			RealInfo real = null;
			while (null != cursor && cursor.moveToNext()) {
				real = new RealInfo();
				real.ID = cursor.getInt(cursor.getColumnIndex("ID"));
				real.id = cursor.getString(cursor.getColumnIndex("realId"));
				real.shareUrl = cursor
						.getString(cursor.getColumnIndex("shareUrl"));
				real.title = cursor.getString(cursor.getColumnIndex("title"));
				real.mp3worksName = cursor.getString(cursor
						.getColumnIndex("mp3worksName"));
				recordList.add(real);
			}
		} catch (Exception e) {
		}
		try {
			if (null != cursor) {
				cursor.close();
			}

			db.close();
		} catch (Exception e2) {
		}
		return recordList;
	}

	/**
	 * 修改录音信息
	 * 
	 * @param info
	 */
	public void updateReal(RealInfo info) {
		// Matches on the row key info.ID, not on realId, so info must come from a queried row for
		// the update to hit anything.
		SQLiteDatabase db = null;
		try {
			db = manage.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("ID", info.ID);
			cv.put("shareUrl", info.shareUrl);
			cv.put("realId", info.id);
			cv.put("title", info.title);
			cv.put("mp3worksName", info.mp3worksName);
			db.update("RealData", cv, "ID=" + info.ID, null);
		} catch (Exception e) {
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * 删除
	 * 
	 * @param info
	 */
	public void deleteReal(RealInfo info) {
		// Deletes by the row key info.ID only.
		SQLiteDatabase db = null;
		try {
			db = manage.getWritableDatabase();
			db.delete("RealData", "ID=" + info.ID, null);
		} catch (Exception e) {
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}
}
