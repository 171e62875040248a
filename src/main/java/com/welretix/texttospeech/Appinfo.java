/*
 * Process-wide record of client details (OS, language, app version, a device string, channel and
 * signing SHA1), filled by init from Build, the package manager and the application context.
 * getInstance creates the single object lazily without locking. The fields stay null, or empty for
 * sha1, until init runs.
 */
package com.welretix.texttospeech;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.my.utils.AppInfoUtils;

public class Appinfo {

    public String sid;
    //操作系统id
    public String osid;
    //语言
    public String lg;
    // sha1
    public String sha1 = "";

    public String version;
    public String ua;
    //渠道 (UMENG_CHANNEL)
    public String df;

    private static Appinfo mInstance;

    public static Appinfo getInstance() {
        if (mInstance == null)
            mInstance = new Appinfo();

        return mInstance;
    }

    public void init() {
        osid = "android";
        lg = "zh_hans";
        version = getVersionName();
        // Yields BRAND|PRODUCT|MODEL|RELEASE|width*height, e.g. a 1080 by 1920 screen ends with
        // 1080*1920.
        ua = android.os.Build.BRAND + "|" + android.os.Build.PRODUCT + "|"
                + android.os.Build.MODEL + "|" + Build.VERSION.RELEASE + "|"
                + DeviceInformation.getDeviceWidth(MyApplication.getInstance()) + "*"
                + DeviceInformation.getDeviceHeight(MyApplication.getInstance());
        try {
            // Reads the UMENG_CHANNEL meta-data entry; if the package lookup fails, df keeps its
            // previous value.
            df = MyApplication.getInstance().getPackageManager().getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sha1 = AppInfoUtils.getSingInfo(MyApplication.getInstance(), MyApplication.getInstance().getPackageName(), "SHA1");
        sha1 = sha1.trim();
    }

    private String getVersionName() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        // Stays null when the package is not found, so version may be null after init.
        String versionName = null;
        try {
            String pkName = MyApplication.getInstance().getPackageName();
            packageManager = MyApplication.getInstance().getPackageManager();
            packageInfo = packageManager.getPackageInfo(pkName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
