/*
 * Resolves the app's folders from CommonConfig. The private dir helper calls mkdirs before
 * returning a path, so getBasePath, getCachePath, getMusicPath, getRootDir and getDirectory hand
 * back folders that can be written to at once. Most other getters are aliases of these.
 * getCacheDir, getMp3Dir, getLrcDir and getTempDir all return the cache folder, getDownloadDir
 * returns the music folder, and getBaseDir and getStorageDir return the tools folder. The four
 * coupon-path getters create nothing. The instance fields describe a single music item.
 */
package com.welretix.texttospeech.common.dialogs;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.common.CommonConfig;

import java.io.File;

/**
 * Where the app keeps its files (each folder under CommonConfig's root, ending with '/'), and one
 * piece of background music: where it comes from, where it is kept, its download state.
 */
public class StoragePaths {
    public enum Source {Raw, Store, Local}

    public String id;
    public String name;
    public String url;
    public String localPath;
    public String md5;
    public String size;
    public String extension;
    public Source source;
    public int resId;
    public int coins;
    public int status;
    public float progress;
    public float totalSize;

    /**
     * Returns the path whether mkdirs made the folders, found them already there, or failed, so
     * callers get no sign of a failure.
     */
    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }

    /** The root of all the app's files. */
    public static String getDataPath() {
        // File drops a trailing separator, so a conf path of "/x/conf/" has parent "/x" and yields
        // "/x/". Unlike getBasePath, this creates nothing, and a path with no parent gives
        // "null/".
        return new File(CommonConfig.getConfPath()).getParent() + "/";
    }

    public static String getBasePath() {
        return dir(CommonConfig.getConfPath());
    }

    public static String getSharedPrefsPath() {
        // Built from the platform's data directory and not created here.
        return MyApplication.getInstance().getApplicationInfo().dataDir + "/shared_prefs/";
    }

    public static String getAnchorDetailPath() {
        // getBasePath runs first and creates the base folder, so the file's parent exists before
        // anyone writes anchor.data.
        return getBasePath() + "anchor.data";
    }

    public static String getCouponDir() {
        return CommonConfig.getCouponFilePath();
    }

    public static String getCouponFilePath() {
        return CommonConfig.getCouponFilePath();
    }

    public static String getDefaultDir() {
        return CommonConfig.getCouponFilePath();
    }

    public static String getStoragePath() {
        return CommonConfig.getCouponFilePath();
    }

    /** Synthesized frames and other short-lived files. */
    public static String getCachePath() {
        return dir(CommonConfig.getTmpPath());
    }

    public static String getCacheDir() {
        return getCachePath();
    }

    public static String getMp3Dir() {
        return getCachePath();
    }

    public static String getLrcDir() {
        return getCachePath();
    }

    public static String getTempDir() {
        return getCachePath();
    }

    public static String getMusicPath() {
        return dir(CommonConfig.getMusicPath());
    }

    public static String getDownloadDir() {
        return getMusicPath();
    }

    /** What the audio tools make. */
    public static String getRootDir() {
        return dir(CommonConfig.getExportToolsPath());
    }

    public static String getBaseDir() {
        return getRootDir();
    }

    public static String getStorageDir() {
        return getRootDir();
    }

    /** Exported works. */
    public static String getDirectory() {
        return dir(CommonConfig.getExportMp3Path());
    }
}
