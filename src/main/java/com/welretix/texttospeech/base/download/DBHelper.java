/*
 * Opens the SQLite database file kept in the voice data folder and creates the download_info
 * table, one row per thread's byte range of a download with its written count, the first time it
 * is opened.
 */
package com.welretix.texttospeech.base.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welretix.texttospeech.bl.common.CommonConfig;

public class DBHelper extends SQLiteOpenHelper {

    //版本
    private static final int VERSION = 2;
    public DBHelper(Context context){
        //CursorFactory设置为null,使用默认值
        super(context, getDbPathName(), null, VERSION);
    }

    /** 获取保存文件的全名称
     * @return */
    private static String getDbPathName() {
        return CommonConfig.getVoiceDataPath() + "TextToSpeech1.0.db";
    }

    //在数据库第一次生成的时候会调用这个方法，一般在这里创建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table  IF NOT EXISTS download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)");
    }

    /**
     * Moving to a new VERSION runs this with no statements, so the existing table and its rows
     * stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }
}
