/*
 * Builds every storage path from one root folder, found once on first use and kept in rootPath.
 * The getters only join strings and create no folders. File paths hang off the conf and tmp
 * folders; for example, getDevicePath gives root + "conf/device.data" and getMp3TmpPath gives root
 * + "tmp/tmp.mp3".
 */
package com.welretix.texttospeech.bl.common;

import com.welretix.texttospeech.MyApplication;

import java.io.File;

/**
 * Where the app keeps its files, all under its external files folder. Folder paths end with '/'.
 */
public class CommonConfig {
    private static String rootPath;

    /**
     * Calling it again finds the root anew. getExternalFilesDir returns null when external storage
     * is not available, so the app's internal files folder is used instead and rootPath is never
     * set to null.
     */
    public static void initRootPath() {
        File dir = MyApplication.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = MyApplication.getInstance().getFilesDir();
        }
        // The closing '/' lets each getter append a folder name directly, as in ".../files/" +
        // "voicedata/".
        rootPath = dir.getAbsolutePath() + "/";
    }

    private static String root() {
        // Any getter called before initRootPath still gets a root. The check is not synchronized,
        // so first calls from two threads may each run initRootPath.
        if (rootPath == null) {
            initRootPath();
        }
        return rootPath;
    }

    public static String getVoiceDataPath() {
        return root() + "voicedata/";
    }

    public static String getMusicPath() {
        return root() + "music/";
    }

    public static String getConfPath() {
        return root() + "conf/";
    }

    public static String getLogPath() {
        return root() + "log/";
    }

    public static String getTmpPath() {
        return root() + "tmp/";
    }

    public static String getWorksPath() {
        return root() + "works/";
    }

    public static String getImagePath() {
        return root() + "image/";
    }

    public static String getSignPath() {
        return root() + "sign/";
    }

    public static String getExportMp3Path() {
        return root() + "export/";
    }

    public static String getExportToolsPath() {
        return root() + "tools/";
    }

    public static String getMp3TmpPath() {
        return getTmpPath() + "tmp.mp3";
    }

    public static String getDevicePath() {
        return getConfPath() + "device.data";
    }

    public static String getCateFilePath() {
        return getConfPath() + "cate.data";
    }

    public static String getCharFilePath() {
        return getConfPath() + "char.data";
    }

    public static String getChargeFilePath() {
        return getConfPath() + "charge.data";
    }

    public static String getConsumeCacheFilePath() {
        return getConfPath() + "consume.data";
    }

    public static String getCouponFilePath() {
        return getConfPath() + "coupon.data";
    }
}
