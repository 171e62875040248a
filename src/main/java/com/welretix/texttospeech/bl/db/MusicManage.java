/*
 * Reads and writes song rows in a table the caller names, normally MusicData or ChoiceMusic as
 * created by MusicOpenHelper. Each method gets a database from the shared helper, runs one
 * statement and closes the database again. Exceptions are swallowed: a failing write does nothing,
 * and a failing read returns false, an empty list or the rows read so far.
 */
package com.welretix.texttospeech.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welretix.texttospeech.bl.bgmusic.Song;

import java.util.ArrayList;
import java.util.List;

public class MusicManage {

	private static MusicManage mSelf = null;
	/**
	 * Shared helper singleton; MusicManage holds no other state.
	 */
	MusicOpenHelper manage;

	public synchronized static MusicManage instance(Context context) {
		if (null == mSelf) {
			mSelf = new MusicManage(context);
		}

		return mSelf;
	}

	public MusicManage(Context context) {
		manage = MusicOpenHelper.instance(context);
	}

	/**
	 * 添加一个音乐
	 * 
	 * @param music
	 */
	public void addMusic(Song music, String table) {
		// ID is not put, so the AUTOINCREMENT column assigns it. A failed insert is silently
		// ignored.
		SQLiteDatabase db = null;
		try {
			db = manage.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("singer", music.singer);
			cv.put("path", music.path);
			cv.put("pathUrl", music.pathUrl);
			cv.put("name", music.name);
			cv.put("duration", music.duration);
			cv.put("size", music.size);
			db.insert(table, null, cv);
		} catch (Exception e) {
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Exact match on name; returns true if at least one row has that name.
	 */
	public boolean isExistsMusic(String name, String table) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean isExists = false;
		try {
			db = manage.getReadableDatabase();
			// The table name is concatenated into the SQL, so it must be a valid table name. The
			// song name is bound as a parameter.
			cursor = db.rawQuery("SELECT * FROM " + table + " where name=?",
					new String[] { name });

			if (null != cursor && cursor.moveToFirst()) {
				isExists = true;
			}
		} catch (Exception e) {
		}
		// If opening the database failed, db is null and the exception from closing it is caught
		// here, so the method still returns false.
		try {
			if (null != cursor) {
				cursor.close();
			}

			db.close();
		} catch (Exception e2) {
		}

		return isExists;
	}

	/**
	 * Substring search: queryName "abc" is bound as "%abc%". An empty queryName matches every row
	 * with a non-null name, and % or _ inside queryName act as wildcards.
	 */
	public List<Song> queryMusicList(String table, String queryName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Song> musicList = new ArrayList<Song>();
		try {
			db = manage.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + table
					+ " where name like ?", new String[] { "%" + queryName + "%" });
			Song music = null;
			// If a column read throws partway through, the songs added so far are still returned.
			while (null != cursor && cursor.moveToNext()) {
				music = new Song();
				music.ID = cursor.getInt(cursor.getColumnIndex("ID"));
				music.singer = cursor.getString(cursor.getColumnIndex("singer"));
				music.name = cursor.getString(cursor.getColumnIndex("name"));
				music.path = cursor.getString(cursor.getColumnIndex("path"));
				music.pathUrl = cursor.getString(cursor
						.getColumnIndex("pathUrl"));
				music.duration = cursor.getInt(cursor
						.getColumnIndex("duration"));
				music.size = cursor.getLong(cursor.getColumnIndex("size"));
				musicList.add(music);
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
		return musicList;
	}

	/**
	 * 查询音乐列表
	 * 
	 * @param table
	 */
	public List<Song> getMusicList(String table) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Song> musicList = new ArrayList<Song>();
		try {
			db = manage.getReadableDatabase();
			// Returns the newest rows first by descending ID.
			cursor = db.rawQuery("SELECT * FROM " + table + " order by ID DESC",
					null);
			Song music = null;
			while (null != cursor && cursor.moveToNext()) {
				music = new Song();
				music.ID = cursor.getInt(cursor.getColumnIndex("ID"));
				music.singer = cursor.getString(cursor.getColumnIndex("singer"));
				music.name = cursor.getString(cursor.getColumnIndex("name"));
				music.path = cursor.getString(cursor.getColumnIndex("path"));
				music.pathUrl = cursor.getString(cursor
						.getColumnIndex("pathUrl"));
				music.duration = cursor.getInt(cursor
						.getColumnIndex("duration"));
				music.size = cursor.getLong(cursor.getColumnIndex("size"));
				musicList.add(music);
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
		return musicList;
	}

	/**
	 * 修改音乐信息
	 */
	public void updateMusic(Song music, String table) {
		// The row is matched by music.ID, and every column is rewritten from the Song. An ID with
		// no matching row changes nothing.
		SQLiteDatabase db = null;
		try {
			db = manage.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("ID", music.ID);
			cv.put("singer", music.singer);
			cv.put("name", music.name);
			cv.put("path", music.path);
			cv.put("pathUrl", music.pathUrl);
			cv.put("duration", music.duration);
			cv.put("size", music.size);
			db.update(table, cv, "ID=" + music.ID, null);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * 删除
	 * 
	 * @param music
	 * @param table
	 */
	public void deleteMusic(Song music, String table) {
		// Only music.ID is used to choose the row; the Song's other fields are ignored.
		SQLiteDatabase db = null;
		try {
			db = manage.getWritableDatabase();
			db.delete(table, "ID=" + music.ID, null);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * Deletes every row in the table. Because the ID column uses AUTOINCREMENT, SQLite does not
	 * reuse the old IDs for new rows.
	 */
	public void clearMusic(String table) {
		SQLiteDatabase db = null;
		try {
			db = manage.getReadableDatabase();
			db.execSQL("delete from " + table);
		} catch (Exception e) {
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}
}
