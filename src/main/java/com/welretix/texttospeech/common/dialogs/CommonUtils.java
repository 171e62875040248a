package com.welretix.texttospeech.common.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.my.utils.SPUtils;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;

/**
 * Small helpers shared by the app's screens.
 */
public class CommonUtils {
    private static String channel;

    /**
     * Reads the install channel (the UMENG_CHANNEL meta-data of the manifest) once.
     */
    public static void init() {
        try {
            MyApplication app = MyApplication.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "";
        }
    }

    public static String getChannel() {
        if (channel == null) {
            init();
        }
        return channel;
    }

    public static int getVersionCode() {
        return com.welretix.texttospeech.bl.common.CommonUtils.getVersionCode();
    }

    /** This device's id, as the requests send it. */
    public static String getDeviceId(Context context) {
        return com.welretix.texttospeech.bl.common.CommonUtils.getDeviceId(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return com.welretix.texttospeech.bl.common.CommonUtils.checkPermission(context, permission);
    }

    /**
     * seconds is a Unix time in seconds, as text.
     */
    public static String formatDate(String seconds, String pattern) {
        return com.welretix.texttospeech.bl.common.CommonUtils.convertDate(seconds, pattern);
    }

    /** value formatted by the DecimalFormat pattern, rounding half up. */
    public static String formatDecimal(String pattern, String value) {
        return com.welretix.texttospeech.bl.common.CommonUtils.setFormat(pattern, value);
    }

    /** The Unix time in seconds, as text, of a date written in the pattern (null if it does not parse). */
    public static String dateToTimestamp(String date, String pattern) {
        return com.welretix.texttospeech.bl.common.CommonUtils.convertTime(date, pattern);
    }

    /** Pads the top of a screen's root view by the status bar's height. */
    public static void applyStatusBarPadding(Context context, View view) {
        com.welretix.texttospeech.bl.common.CommonUtils.setStatusBar(context, view);
    }

    public static String formatTimestamp(String seconds, String pattern) {
        return formatDate(seconds, pattern);
    }

    /** The login screen: the WeChat pre-login when WeChat is installed, else the plain one. */
    public static void goToLogin(Context context) {
        boolean isWeixinInstalled = (boolean) SPUtils.get(context, "isWeixinInstalled", false);
        Intent intent = new Intent(context, isWeixinInstalled ? PreLoginActivity.class : LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True when the last click anywhere was less than diff milliseconds ago. */
    public static boolean isRepeatClick(int diff) {
        return com.welretix.texttospeech.bl.common.CommonUtils.isFastDoubleClick(diff);
    }

    /** The real-voice work with the name, title and share link of its stored record. */
    public static RealInfo copyRealInfo(Context context, RealInfo realInfo) {
        return com.welretix.texttospeech.bl.common.CommonUtils.getRealInfos(context, realInfo);
    }

    /** The price of count characters of a real-person order at the anchor's price list. */
    public static int calcCost(String price, String count) {
        return com.welretix.texttospeech.bl.common.CommonUtils.getTextPrice(price, count);
    }

    public static CharSequence truncateText(String text) {
        return com.welretix.texttospeech.bl.common.CommonUtils.getRealTitleStr(text);
    }

    /** Explains why storage is needed; agreeing runs callback. */
    public static void showSdcardDialog(Context context, ActionCallback callback) {
        com.welretix.texttospeech.bl.common.CommonUtils.showRequestPermission(context, callback::onAction);
    }

    public static void initDeviceInfo(Context context) {
        com.welretix.texttospeech.bl.common.CommonUtils.initSDCard(context);
    }

    /** Offers the app's settings page, where the permission can be turned on. */
    public static void openMessage(Context context, String permission) {
        com.welretix.texttospeech.bl.common.CommonUtils.showToAppSettingDialog(context);
    }

    /** Shares a page of the WeChat mini program. */
    public static void shareMiniProgram(Activity activity, String path, String title, String imageUrl) {
        com.welretix.texttospeech.bl.common.CommonUtils.shareWxSmall(activity, path, title, imageUrl);
    }

    /** Shows the anchor's icon; nothing changes when there is no anchor. */
    public static void loadAnchorIcon(Context context, ImageView view, Anchor anchor) {
        com.welretix.texttospeech.bl.common.CommonUtils.setAnchorIcon(context, view, anchor);
    }
}
