/*
 * Stores text-to-speech works and download progress in a SQLite file whose path comes from
 * CommonConfig. Callers share one helper through instance(); onCreate or onUpgrade shapes the
 * schema the first time the file is opened. Writes are SQL strings built with String.format, run
 * one by one through exceSql, with string values passed through sqlEscape. Reads map each TTSData
 * row to an object through getTTSDataItem. Every public read or write opens the database and
 * closes it before returning, so no connection is held between calls.
 */
package com.welretix.texttospeech.bl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welretix.texttospeech.bl.common.CommonConfig;
import com.my.utils.log.Logging;
import com.my.utils.strings.StringUtil;
import com.my.utils.system.FileManager;

import java.util.ArrayList;

/**
 * TTS生成的数据管理。用于存储、修改、删除相关业务数据。<br>
 */
public class TTSDataManager extends SQLiteOpenHelper {
    /**
     * Log tag for every Logging call in this class.
     */
    private final static String TAG = "TTSDataManager";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. The version == 5 block
     * does not advance the local version counter, so any later step chained by version would not
     * run after it.
     */
    private final static int DB_VERSION = 6;
    /**
     * File name only; getDbPathName joins it to the voice data directory.
     */
    private static final String DB_FILE = "TextToSpeech1.0.db";
    /**
     * Shared helper returned by instance(); the constructor stays public, so separate helpers can
     * still be created.
     */
    private static TTSDataManager mSelf;

    /**
     * Synchronized so that two threads calling at once get the same helper rather than two.
     */
    public static synchronized TTSDataManager instance(Context context) {
        if (mSelf == null) {
            mSelf = new TTSDataManager(context);
        }
        return mSelf;
    }

    /**
     * The database is not opened here; SQLiteOpenHelper opens it lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public TTSDataManager(Context context) {
        super(context, getDbPathName(), null, DB_VERSION);
    }

    /**
     * Runs once for a new file and builds both tables at the current schema, so onUpgrade's ALTER
     * steps never run on it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logging.d(TAG, "onCreate ");
        createTTSData(db);
        createDownload(db);
    }

    /**
     * Runs when the stored version is lower than DB_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logging.d(TAG, "onUpgrade ver:" + oldVersion + "=>" + newVersion);
        // The ifs are chained on a counter rather than on oldVersion, so one call can apply
        // several steps in order. For example, oldVersion 3 adds isVip, then isCash and orderId,
        // then the version-5 column set. An oldVersion below 2 matches no step, so only the
        // download table is ensured.
        int version = oldVersion;
        if (version == 2) {
            // version 3
            db.execSQL("ALTER TABLE TTSData ADD mp3worksName TEXT");
            version++;
        }
        if (version == 3) {
            // version 4
            db.execSQL("ALTER TABLE TTSData ADD isVip INTEGER");
            version++;
        }
        if (version == 4) {
            // version 5
            db.execSQL("ALTER TABLE TTSData ADD isCash INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD orderId TEXT");
            version++;
        }
        // Adds the columns of the version-6 schema. ALTER leaves them NULL on existing rows, which
        // is how queryOldTts finds rows that have no uploadId.
        if (version == 5) {
            db.execSQL("ALTER TABLE TTSData ADD uploadId INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD authorid TEXT");
            db.execSQL("ALTER TABLE TTSData ADD textInterval INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD beforeTextTime INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD afterTextTime INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD textVolumeRatio FLOAT");
            db.execSQL("ALTER TABLE TTSData ADD loopTime INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD speed TEXT");
            db.execSQL("ALTER TABLE TTSData ADD mBgmContinue INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD volDec INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD musicurl TEXT");
            db.execSQL("ALTER TABLE TTSData ADD musicVolumeRatio FLOAT");
            db.execSQL("ALTER TABLE TTSData ADD anchorid TEXT");
            db.execSQL("ALTER TABLE TTSData ADD anchorImgUrl TEXT");
            db.execSQL("ALTER TABLE TTSData ADD anchorVolume FLOAT");
            db.execSQL("ALTER TABLE TTSData ADD totaltime FLOAT");
            db.execSQL("ALTER TABLE TTSData ADD fee INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD language TEXT");
            db.execSQL("ALTER TABLE TTSData ADD status INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD ischeck INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD iconurl TEXT");
            db.execSQL("ALTER TABLE TTSData ADD anchorstyle TEXT");
            db.execSQL("ALTER TABLE TTSData ADD anchordegree TEXT");
            db.execSQL("ALTER TABLE TTSData ADD checkstatus INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD musicStartTime TEXT");
            db.execSQL("ALTER TABLE TTSData ADD musicEndTime TEXT");
        }
        // Called on every upgrade path; IF NOT EXISTS makes it a no-op when the table is already
        // there.
        createDownload(db);
    }


    /**
     * 获取db文件的完整路径和文件名
     */
    private static String getDbPathName() {
        String pathname = null;
        // No separator is added between the directory and the file name. The helper opens the file
        // at this combined path.
        pathname = CommonConfig.getVoiceDataPath() + DB_FILE;
        Logging.w(TAG, "getDbPathName: " + pathname);
        return pathname;
    }

    /**
     * 创建下载列表
     */
    private void createDownload(SQLiteDatabase db) {
        // One row per download thread with its byte range and progress. This class only creates
        // the table and never reads or writes it.
        String sql = "CREATE TABLE IF NOT EXISTS download_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, start_pos INTEGER, end_pos INTEGER, compelete_size INTEGER, url TEXT);";
        db.execSQL(sql);
    }


    /**
     * 创建数据表,存储tts的配置文件<br>
     */

    private void createTTSData(SQLiteDatabase db) {
        // Full current column set. It matches what onUpgrade produces except for some declared
        // types: for example, textVolumeRatio is TEXT here but FLOAT when added by an upgrade. The
        // code reads that column with getString either way.
        String sql = "CREATE TABLE IF NOT EXISTS TTSData (ID INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "type INTEGER" + ","
                + "text TEXT" + "," + "textLength INTEGER" + "," + "title TEXT" + "," + "desc TEXT" + ","
                + "rawPcmFileName TEXT" + "," + "mixPcmFileName TEXT" + "," + "lrcFileName TEXT" + ","
                + "voiceName TEXT" + "," + "bgMusicName TEXT" + "," + "time TEXT" + "," + "duration REAL" + ","
                + "ossMp3Url TEXT" + "," + "ossLrcUrl TEXT" + "," + "shareUrl TEXT" + "," + "mp3Purchased INTEGER" + ","
                + "lrcPurchased INTEGER" + "," + "isVip INTEGER" + "," + "mp3worksName TEXT" + "," + "isCash INTEGER" + "," + "orderId TEXT" + "," + "uploadId INTEGER" + "," + "textInterval INTEGER" + "," + "beforeTextTime INTEGER" + "," + "afterTextTime INTEGER" + "," + "textVolumeRatio TEXT" + "," + "loopTime INTEGER" + "," + "speed TEXT" + "," + "mBgmContinue INTEGER" + "," + "volDec INTEGER" + "," + "musicurl TEXT" + "," + "musicVolumeRatio TEXT" + "," + "anchorid TEXT" + "," + "anchorImgUrl TEXT" + "," + "anchorVolume TEXT" + "," + "totaltime TEXT" + "," + "fee INTEGER" + "," + "language TEXT" + "," + "status INTEGER" + "," + "ischeck INTEGER" + "," + "checkstatus INTEGER" + "," + "anchorstyle TEXT" + "," + "anchordegree TEXT" + "," + "musicStartTime TEXT" + "," + "musicEndTime TEXT" + "," +"authorid TEXT" + "," + "iconurl TEXT" + ")";
        db.execSQL(sql);
    }


    /**
     * 查询生成好的tts数据
     */

    public ArrayList<TTSData> getTTSDataList(String userid) {
        ArrayList<TTSData> list = new ArrayList<TTSData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // Also matches NULL status, unlike getTTSListByUploadId and getLocalTTSList. Rows from
            // before the version-5 upgrade have no status value and still appear here.
            cursor = db.rawQuery("SELECT * FROM TTSData where (status = 0 or status is null) and authorid = ? order by time DESC", new String[]{userid});

            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                getTTSDataItem(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }

        // Cleanup runs after both success and failure. Its own catch also absorbs a close failure,
        // including when db was never opened.
        try {
            if (cursor != null) cursor.close();
            // Closing the shared helper's database here means the next call reopens it.
            db.close();
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
        }

        return list;
    }


    /**
     * 查询uploadId为空的tts数据
     */
    public ArrayList<TTSData> queryOldTts() {
        ArrayList<TTSData> list = new ArrayList<TTSData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData where uploadId is null order by time DESC", null);

            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                getTTSDataItem(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }

        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);

        }

        return list;
    }

    /*
     * 获取数据封装到bean中
     */
    private void getTTSDataItem(TTSData data, Cursor cursor) {
        data.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        data.duration = cursor.getDouble(cursor.getColumnIndex("duration"));
        data.type = cursor.getInt(cursor.getColumnIndex("type"));
        data.textLength = cursor.getInt(cursor.getColumnIndex("textLength"));
        data.text = cursor.getString(cursor.getColumnIndex("text"));
        data.title = cursor.getString(cursor.getColumnIndex("title"));
        data.desc = cursor.getString(cursor.getColumnIndex("desc"));
        data.rawPcmFileName = cursor.getString(cursor.getColumnIndex("rawPcmFileName"));
        data.mixPcmFileName = cursor.getString(cursor.getColumnIndex("mixPcmFileName"));
        data.lrcFileName = cursor.getString(cursor.getColumnIndex("lrcFileName"));
        data.voiceName = cursor.getString(cursor.getColumnIndex("voiceName"));
        data.bgMusicName = cursor.getString(cursor.getColumnIndex("bgMusicName"));
        data.time = cursor.getString(cursor.getColumnIndex("time"));
        data.ossLrcUrl = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
        data.ossMp3Url = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
        data.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
        // Integer flags become booleans: 0 is false, and any other value is true. For example, a
        // stored 2 reads as true.
        data.mp3Purchased = cursor.getInt(cursor.getColumnIndex("mp3Purchased")) == 0 ? false : true;
        data.lrcPurchased = cursor.getInt(cursor.getColumnIndex("lrcPurchased")) == 0 ? false : true;
        data.isVip = cursor.getInt(cursor.getColumnIndex("isVip")) == 0 ? false : true;
        data.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
        data.isCash = cursor.getInt(cursor.getColumnIndex("isCash")) == 0 ? false : true;
        data.orderId = cursor.getString(cursor.getColumnIndex("orderId"));

        // From here on are the columns added by the version-5 upgrade.
        data.uploadId = cursor.getInt(cursor.getColumnIndex("uploadId"));
        data.authorid = cursor.getString(cursor.getColumnIndex("authorid"));
        data.textInterval = cursor.getInt(cursor.getColumnIndex("textInterval"));
        data.beforeTextTime = cursor.getInt(cursor.getColumnIndex("beforeTextTime"));
        data.afterTextTime = cursor.getInt(cursor.getColumnIndex("afterTextTime"));
        data.textVolumeRatio = cursor.getString(cursor.getColumnIndex("textVolumeRatio"));
        data.loopTime = cursor.getInt(cursor.getColumnIndex("loopTime"));
        data.speed = cursor.getString(cursor.getColumnIndex("speed"));
        data.mBgmContinue = cursor.getInt(cursor.getColumnIndex("mBgmContinue"));
        data.volDec = cursor.getInt(cursor.getColumnIndex("volDec"));
        data.musicurl = cursor.getString(cursor.getColumnIndex("musicurl"));
        data.musicVolumeRatio = cursor.getString(cursor.getColumnIndex("musicVolumeRatio"));
        data.anchorid = cursor.getString(cursor.getColumnIndex("anchorid"));
        data.anchorImgUrl = cursor.getString(cursor.getColumnIndex("anchorImgUrl"));
        data.anchorVolume = cursor.getString(cursor.getColumnIndex("anchorVolume"));
        data.totaltime = cursor.getString(cursor.getColumnIndex("totaltime"));
        data.fee = cursor.getInt(cursor.getColumnIndex("fee"));
        data.language = cursor.getString(cursor.getColumnIndex("language"));
        data.status = cursor.getInt(cursor.getColumnIndex("status"));
        data.ischeck = cursor.getInt(cursor.getColumnIndex("ischeck"));
        data.iconurl = cursor.getString(cursor.getColumnIndex("iconurl"));
        data.checkstatus = cursor.getInt(cursor.getColumnIndex("checkstatus"));
        data.anchorstyle = cursor.getString(cursor.getColumnIndex("anchorstyle"));
        data.anchordegree = cursor.getString(cursor.getColumnIndex("anchordegree"));
        data.musicStartTime = cursor.getString(cursor.getColumnIndex("musicStartTime"));
        data.musicEndTime = cursor.getString(cursor.getColumnIndex("musicEndTime"));
    }


    /*
     * 根据ID查询tts数据
     */
    public String queryTextById(String id) {
        SQLiteDatabase db = null;
        String text = "";
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // ID is bound as a string. SQLite applies the column's INTEGER affinity when
            // comparing, so "7" matches row 7.
            cursor = db.rawQuery("SELECT * FROM TTSData where ID=?", new String[]{id});
            if (cursor.moveToFirst()) {
                text = cursor.getString(cursor.getColumnIndex("text"));
            }
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
        }
        return text;
    }

    /*
     * 执行参数化sql
     */
    protected boolean exceSql(String sql, Object[] bindArgs) {
        SQLiteDatabase db = null;
        boolean bRet = true;
        try {
            db = this.getWritableDatabase();
            if (bindArgs != null) {
                db.execSQL(sql, bindArgs);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception ex) {
            bRet = false;
            Logging.d(TAG, "", ex);
        }
        try {
            // The connection is closed after each statement, so a sequence of exceSql calls is not
            // one transaction. A failure midway leaves the earlier statements applied.
            db.close();
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        return bRet;
    }

    /*
     * 单引号加倍,使值留在SQL字符串字面量内; null 原样返回
     */
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /*
     * 更新TTSData
     */
    public void updateTTSData(TTSData data) {
        if (data.title != null)
            exceSql(String.format("update TTSData set title= '%s' where time = '%s';", sqlEscape(data.title), sqlEscape(data.time)), null);
        if (data.mixPcmFileName != null)
            exceSql(String.format("update TTSData set mixPcmFileName= '%s' where time = '%s';", sqlEscape(data.mixPcmFileName), sqlEscape(data.time)), null);
        if (data.authorid != null)
            exceSql(String.format("update TTSData set authorid= '%s' where time = '%s';", sqlEscape(data.authorid), sqlEscape(data.time)), null);
        if (data.rawPcmFileName != null)
            exceSql(String.format("update TTSData set rawPcmFileName= '%s' where time = '%s';", sqlEscape(data.rawPcmFileName), sqlEscape(data.time)), null);
        if (data.desc != null)
            exceSql(String.format("update TTSData set desc= '%s' where time = '%s';", sqlEscape(data.desc), sqlEscape(data.time)), null);
        if (data.ossMp3Url != null)
            exceSql(String.format("update TTSData set ossMp3Url= '%s' where time = '%s';", sqlEscape(data.ossMp3Url), sqlEscape(data.time)), null);
        if (data.ossLrcUrl != null)
            exceSql(String.format("update TTSData set ossLrcUrl= '%s' where time = '%s';", sqlEscape(data.ossLrcUrl), sqlEscape(data.time)), null);
        if (data.shareUrl != null)
            exceSql(String.format("update TTSData set shareUrl= '%s' where time = '%s';", sqlEscape(data.shareUrl), sqlEscape(data.time)), null);
        if (data.isVip)
            exceSql(String.format("update TTSData set isVip= %d where time = '%s';", data.isVip ? 1 : 0, sqlEscape(data.time)), null);
        if (data.mp3Purchased)
            exceSql(String.format("update TTSData set mp3Purchased= %d where time = '%s';", data.mp3Purchased ? 1 : 0, sqlEscape(data.time)), null);
        if (data.lrcPurchased)
            exceSql(String.format("update TTSData set lrcPurchased= %d where time = '%s';", data.lrcPurchased ? 1 : 0, sqlEscape(data.time)), null);

        if (data.lrcFileName != null)
            exceSql(String.format("update TTSData set lrcFileName= '%s' where time = '%s';", sqlEscape(data.lrcFileName), sqlEscape(data.time)), null);
        if (data.mp3worksName != null)
            exceSql(String.format("update TTSData set mp3worksName= '%s' where time = '%s';", sqlEscape(data.mp3worksName), sqlEscape(data.time)), null);


        if (data.isCash)
            exceSql(String.format("update TTSData set isCash= %d where time = '%s';", data.isCash ? 1 : 0, sqlEscape(data.time)), null);
        if (data.orderId != null)
            exceSql(String.format("update TTSData set orderId= '%s' where time = '%s';", sqlEscape(data.orderId), sqlEscape(data.time)), null);

        if (data.uploadId != 0)
            exceSql(String.format("update TTSData set uploadId= '%s' where time = '%s';", data.uploadId, sqlEscape(data.time)), null);

        // Written even when 0, so a stored interval can be cleared back to 0; contrast uploadId
        // and loopTime above.
        exceSql(String.format("update TTSData set textInterval= '%s' where time = '%s';", data.textInterval, sqlEscape(data.time)), null);

        exceSql(String.format("update TTSData set beforeTextTime= '%s' where time = '%s';", data.beforeTextTime, sqlEscape(data.time)), null);

        exceSql(String.format("update TTSData set afterTextTime= '%s' where time = '%s';", data.afterTextTime, sqlEscape(data.time)), null);

        if (data.textVolumeRatio != null)
            exceSql(String.format("update TTSData set textVolumeRatio= '%s' where time = '%s';", sqlEscape(data.textVolumeRatio), sqlEscape(data.time)), null);

        if (data.loopTime != 0)
            exceSql(String.format("update TTSData set loopTime= '%s' where time = '%s';", data.loopTime, sqlEscape(data.time)), null);

        if (data.speed != null)
            exceSql(String.format("update TTSData set speed= '%s' where time = '%s';", sqlEscape(data.speed), sqlEscape(data.time)), null);

        exceSql(String.format("update TTSData set mBgmContinue= '%s' where time = '%s';", data.mBgmContinue, sqlEscape(data.time)), null);

        if (data.volDec != 0)
            exceSql(String.format("update TTSData set volDec= '%s' where time = '%s';", data.volDec, sqlEscape(data.time)), null);

        if (data.musicurl != null)
            exceSql(String.format("update TTSData set musicurl= '%s' where time = '%s';", sqlEscape(data.musicurl), sqlEscape(data.time)), null);

        if (data.musicVolumeRatio != null)
            exceSql(String.format("update TTSData set musicVolumeRatio= '%s' where time = '%s';", sqlEscape(data.musicVolumeRatio), sqlEscape(data.time)), null);

        if (data.anchorid != null)
            exceSql(String.format("update TTSData set anchorid= '%s' where time = '%s';", sqlEscape(data.anchorid), sqlEscape(data.time)), null);

        if (data.anchorImgUrl != null)
            exceSql(String.format("update TTSData set anchorImgUrl= '%s' where time = '%s';", sqlEscape(data.anchorImgUrl), sqlEscape(data.time)), null);

        if (data.anchorVolume != null)
            exceSql(String.format("update TTSData set anchorVolume= '%s' where time = '%s';", sqlEscape(data.anchorVolume), sqlEscape(data.time)), null);

        if (data.totaltime != null)
            exceSql(String.format("update TTSData set totaltime= '%s' where time = '%s';", sqlEscape(data.totaltime), sqlEscape(data.time)), null);

        exceSql(String.format("update TTSData set fee= '%s' where time = '%s';", data.fee, sqlEscape(data.time)), null);

        if (data.language != null)
            exceSql(String.format("update TTSData set language= '%s' where time = '%s';", sqlEscape(data.language), sqlEscape(data.time)), null);


        exceSql(String.format("update TTSData set status= '%s' where time = '%s';", data.status, sqlEscape(data.time)), null);


        exceSql(String.format("update TTSData set ischeck= '%s' where time = '%s';", data.ischeck, sqlEscape(data.time)), null);

        if (data.iconurl != null)
            exceSql(String.format("update TTSData set iconurl= '%s' where time = '%s';", sqlEscape(data.iconurl), sqlEscape(data.time)), null);

        if (data.anchorstyle != null)
            exceSql(String.format("update TTSData set anchorstyle= '%s' where time = '%s';", sqlEscape(data.anchorstyle), sqlEscape(data.time)), null);

        if (data.anchordegree != null)
            exceSql(String.format("update TTSData set anchordegree= '%s' where time = '%s';", sqlEscape(data.anchordegree), sqlEscape(data.time)), null);

        exceSql(String.format("update TTSData set checkstatus= '%s' where time = '%s';", data.checkstatus, sqlEscape(data.time)), null);

        if (data.musicStartTime != null)
            exceSql(String.format("update TTSData set musicStartTime= '%s' where time = '%s';", sqlEscape(data.musicStartTime), sqlEscape(data.time)), null);

        if (data.musicEndTime != null)
            exceSql(String.format("update TTSData set musicEndTime= '%s' where time = '%s';", sqlEscape(data.musicEndTime), sqlEscape(data.time)), null);

        // type is written last and unconditionally with %d. Inside the quotes it still converts
        // through the INTEGER affinity.
        exceSql(String.format("update TTSData set type= '%d' where time = '%s';", data.type, sqlEscape(data.time)), null);


    }


    /*
     * 更新TTSData中的time字段
     */
    public void updateTime(TTSData old, String time) {
        if (!StringUtil.isEmpty(time))
            exceSql(String.format("update TTSData set time= '%s' where time = '%s';", sqlEscape(time), sqlEscape(old.time)), null);
    }


    /*
     * 添加TTSData
     */
    public void addTTSData(TTSData data) {
        // ID is not in the insert column list, so AUTOINCREMENT assigns it. The field is reset and
        // not read back, so after this call data.ID stays 0 rather than holding the new row's ID.
        if (data.ID > 0) data.ID = 0;
        // An empty orderId is stored as "0" instead.
        if (StringUtil.isEmpty(data.orderId)) data.orderId = "0";
        // The text is not escaped like the other strings; both quote kinds are removed. For
        // example, He said "it's fine" is stored as He said its fine, so the stored text can
        // differ from data.text.
        String originText = data.text.replace("\"", "");
        originText = originText.replace("'", "");

        // duration goes through %f, which writes six decimals; 12.5 becomes 12.500000. Booleans
        // are stored as 1 or 0.
        exceSql(String.format("insert into TTSData('type','duration','text', 'textLength', 'rawPcmFileName','voiceName','time', 'mp3Purchased','lrcPurchased','isVip','isCash','orderId','uploadId','textInterval','beforeTextTime','afterTextTime','textVolumeRatio','loopTime','mBgmContinue','volDec','speed','musicurl','musicVolumeRatio','anchorid','anchorImgUrl','anchorVolume','totaltime','language','iconurl','fee','status','ischeck','checkstatus','anchorstyle','anchordegree','musicStartTime','musicEndTime','authorid') VALUES(%d, %f,'%s', %d, '%s','%s','%s', %d, %d, %d, %d, '%s', %d, %d, %d, %d,'%s',%d,%d,%d,'%s','%s','%s','%s','%s','%s','%s','%s','%s',%d,%d,%d,%d,'%s','%s','%s','%s','%s');", data.type, data.duration, originText, data.textLength, sqlEscape(data.rawPcmFileName), sqlEscape(data.voiceName), sqlEscape(data.time), data.mp3Purchased ? 1 : 0, data.lrcPurchased ? 1 : 0, data.isVip ? 1 : 0, data.isCash ? 1 : 0, sqlEscape(data.orderId), data.uploadId, data.textInterval, data.beforeTextTime, data.afterTextTime, sqlEscape(data.textVolumeRatio), data.loopTime, data.mBgmContinue, data.volDec, sqlEscape(data.speed), sqlEscape(data.musicurl), sqlEscape(data.musicVolumeRatio), sqlEscape(data.anchorid), sqlEscape(data.anchorImgUrl), sqlEscape(data.anchorVolume), sqlEscape(data.totaltime), sqlEscape(data.language), sqlEscape(data.iconurl), data.fee, data.status, data.ischeck, data.checkstatus, sqlEscape(data.anchorstyle), sqlEscape(data.anchordegree), sqlEscape(data.musicStartTime), sqlEscape(data.musicEndTime), sqlEscape(data.authorid)), null);
        // These three columns are not in the insert list, so they are set by separate updates
        // keyed on time.
        if (data.mixPcmFileName != null)
            exceSql(String.format("update TTSData set mixPcmFileName= '%s' where time = '%s';", sqlEscape(data.mixPcmFileName), sqlEscape(data.time)), null);
        if (data.lrcFileName != null)
            exceSql(String.format("update TTSData set lrcFileName = '%s' where time = '%s';", sqlEscape(data.lrcFileName), sqlEscape(data.time)), null);
        if (data.bgMusicName != null)
            exceSql(String.format("update TTSData set bgMusicName = '%s' where time = '%s';", sqlEscape(data.bgMusicName), sqlEscape(data.time)), null);


        // Writes the remaining fields again under updateTTSData's rules. For example, the flags
        // are rewritten only when true.
        updateTTSData(data);
    }

    /*
     * 删除TTSData
     */
    public void delTTSData(TTSData data) {
        if ((data.mixPcmFileName != null) && (data.mixPcmFileName.length() > 0))
            FileManager.deleteFileFromPath(data.mixPcmFileName);
        if ((data.rawPcmFileName != null) && (data.rawPcmFileName.length() > 0))
            FileManager.deleteFileFromPath(data.rawPcmFileName);
        if ((data.lrcFileName != null) && (data.lrcFileName.length() > 0))
            FileManager.deleteFileFromPath(data.lrcFileName);
        if ((data.mp3worksName != null) && (data.mp3worksName.length() > 0))
            FileManager.deleteFileFromPath(data.getMp3worksPath());

        exceSql(String.format("delete from TTSData where ID = %d;", data.ID), null);
    }

    /**
     * 根据ID查询文本
     */
    public String getTextById(int tts_id) {
        return queryTextById(String.valueOf(tts_id)).trim();
    }


    /**
     * 查询是否存在该uploadId的数据
     */
    public boolean queryByUploadId(String uploadId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean bRet = false;
        try {
            db = this.getReadableDatabase();
            // uploadId is bound as a string. INTEGER affinity makes "42" match a stored 42.
            cursor = db.rawQuery("SELECT * FROM TTSData where uploadId=?", new String[]{uploadId});
            bRet = cursor.moveToFirst();
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
            bRet = false;
        }
        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        return bRet;
    }


    /**
     * 通过upid查询相关的数据
     */
    public TTSData queryTTSDataByUploadId(String uploadId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        TTSData tem = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData where uploadId=?", new String[]{uploadId});
            if (cursor.moveToFirst()) {
                tem = new TTSData();
                getTTSDataItem(tem, cursor);
            }
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
        }
        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        return tem;
    }


    /**
     * 通过id查询ttsdata
     */
    public TTSData queryTTSDataById(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        TTSData tem = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData where ID=?", new String[]{id});
            if (cursor.moveToFirst()) {
                tem = new TTSData();
                getTTSDataItem(tem, cursor);
            }
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
        }
        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        return tem;
    }



    /**
     * 获取该用户uploadId大于0且status = 0的ttslist条目
     */
    public ArrayList<TTSData> getTTSListByUploadId(String uid) {
        ArrayList<TTSData> list = new ArrayList<TTSData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData where uploadId>0 and authorid = ? and status = 0 order by time DESC ", new String[]{uid});
            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                getTTSDataItem(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
        }
        return list;
    }

    /**
     * 获取type不为2的所有作品
     */
    public ArrayList<TTSData> getWorkData() {
        ArrayList<TTSData> list = new ArrayList<TTSData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData WHERE type != 2 order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                getTTSDataItem(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
        }
        return list;
    }


    /**
     * 获取uploadId = 0且status = 0的本地数据
     */
    public ArrayList<TTSData> getLocalTTSList() {
        ArrayList<TTSData> list = new ArrayList<TTSData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData where uploadId = 0 and status = 0", null);
            while (cursor != null && cursor.moveToNext()) {
                TTSData item = new TTSData();
                getTTSDataItem(item, cursor);
                list.add(item);
            }
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ex) {
            Logging.d(TAG, "", ex);
        }
        return list;
    }


}
