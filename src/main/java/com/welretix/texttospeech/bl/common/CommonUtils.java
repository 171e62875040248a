/*
 * Static helpers for a text-to-speech app: exact BigDecimal arithmetic, price and count
 * formatting, date and timestamp conversion, file lookup under the download folder, screenshots
 * and image saving, punctuation stripping before synthesis, loop counts for background music, and
 * silence clips made with FFmpeg. Several helpers share static state: lastClickTime for tap
 * throttling, one confirmDialog that the tip methods replace, and APPConfig.permissionsOk as a
 * cached storage-permission result. getDeviceId resolves a device id from the application, then
 * preferences, then a file written by initSDCard, and otherwise makes a fresh random value.
 * createDirectory calls CommonConfig.initRootPath before it reads the folder paths it creates.
 */
package com.welretix.texttospeech.bl.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.ActivityHolder;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.versionupdate.UpdateManager;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.db.RealManager;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.interfaces.OnCallBackListener;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.fenvero.jni.curl.utils.Misc;
import com.my.utils.SPUtils;
import com.my.utils.Utils;
import com.my.utils.pcm.PCMUtil;
import com.my.utils.strings.StringUtil;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field and method is static, so confirmDialog, lastClickTime and the cached permission flag
 * in APPConfig are shared by all callers in the process, and none of this state is synchronized.
 */
public class CommonUtils {

    /**
     * The 62-symbol alphabet that randomDeviceId draws from; each of its 32 characters is picked
     * independently, so repeats are allowed.
     */
    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            .toCharArray();

    /**
     * Delegates to TextUtils.isEmpty, so null and zero length both give true, while a string of
     * spaces gives false.
     */
    public static boolean isEmpty(String key) {
        return TextUtils.isEmpty(key);
    }

    /**
     * 判断集合是否为空
     */
    public static <T> boolean isEmpty(List<T> list) {
        // True for a null or zero-size list; a list that holds only null elements still counts as
        // non-empty.
        return !(list != null && list.size() > 0);
    }

    /**
     * On API 21 and up the content is drawn under a fully transparent status bar. On API 19 and 20
     * the system translucent status and navigation bars are used instead, and below 19 nothing
     * changes. The caller still has to pad its top view, for example with setStatusBar.
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        //5.0以上需要透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag has to be cleared, because while it is set the window ignores
            // the color passed to setStatusBarColor below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content extend beneath the status bar, and LAYOUT_STABLE
            // keeps the reported insets the same whether or not the system bars are shown.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Without this flag the window does not draw the status bar background itself, so
            // setStatusBarColor would have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //满屏显示并设置状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 给View增加PaddingTop状态栏高度
     *
     * @param context
     * @param view
     */
    public static void setStatusBar(Context context, View view) {
        // Replaces all four paddings: left, right and bottom become 0, and top becomes the status
        // bar height, or -1 when getStatusBarHeight cannot find the dimen.
        view.setPadding(0, getStatusBarHeight(context), 0, 0);
    }

    /**
     * 获取status 高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Stays -1 when the framework has no status_bar_height resource, so callers can tell that
        // the lookup failed.
        int result = -1;
        // Looks the dimen up by name in the android package; getIdentifier returns 0 for an
        // unknown name, which the check below treats as not found.
        @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds <download root>/download/tmpdir/ with a trailing separator. The directory is not
     * created here, and checkFileExit scans it.
     */
    public static String getDownLoadPath() {
        String dirPath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator
                + "download" + File.separator + "tmpdir" + File.separator;
        return dirPath;
    }

    /**
     * Searches every file under the download directory, including subdirectories, for a name equal
     * to saveFileName. The loop does not stop at the first hit and the list is sorted oldest
     * first, so when several subdirectories hold the same name the most recently modified file is
     * returned. Any exception, including one from a null saveFileName, is swallowed and null is
     * returned, the same result as no match.
     */
    public static File checkFileExit(String saveFileName) {
        File file = null;

        try {
            List<File> fileList = listFileSortByModifyTime(getDownLoadPath());
            if (!(fileList == null || fileList.size() == 0)) {
                for (File file1 : fileList) {
                    if (saveFileName.equals(file1.getName())) {
                        file = file1;
                    }
                }
            }
        } catch (Exception e) {
        }

        return file;
    }


    /**
     * Collects files recursively with getFiles and sorts them by lastModified in ascending order,
     * oldest first. The comparator returns -1, 0 or 1, the same order Long.compare would give.
     * Directories are never in the result.
     */
    public static List<File> listFileSortByModifyTime(String directory) {
        List<File> files = getFiles(directory, new ArrayList<File>());
        if (files != null && files.size() > 0) {
            Collections.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    if (f1.lastModified() < f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() == f2.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        return files;
    }

    /**
     * Appends every regular file under realpath to the given list, walking subdirectories depth
     * first, and returns that same list. When realpath is not a directory the list comes back
     * unchanged, so a missing download folder gives an empty list.
     */
    public static List<File> getFiles(String realpath, List<File> files) {

        File realFile = new File(realpath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            for (File file : subfiles) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath(), files);
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }


    /***
     * 功能说明:一个数除以另一个数，有些除不尽的自动取位数，位数自己随意设定。
     * @param a    被除数
     * @param b    除数
     * @param scale    小数点后的位数
     * @return    滤后的结果
     */
    public static float div(String a, String b, int scale) {

        // Both operands are parsed from strings, so the division runs on exact decimals. The
        // quotient is rounded half up to scale digits and only then narrowed to float: div("10",
        // "3", 2) gives 3.33. A divisor of "0" throws ArithmeticException, and non-numeric text
        // throws NumberFormatException.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /***
     * 从网路获取流并转为Bitmap
     *
     * @param imgUrl
     * @return bitmap
     */
    public static Bitmap returnBitMap(String imgUrl) {
        // Downloads and decodes an image on the calling thread, so it has to run off the main
        // thread, where Android throws NetworkOnMainThreadException. Returns null for null or
        // empty input, a malformed URL, an I/O failure, or data that BitmapFactory cannot decode.
        if (imgUrl == null || StringUtil.isEmpty(imgUrl)) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(imgUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    /**
     * Parses value as a double and formats it with the DecimalFormat pattern, rounding half up:
     * setFormat("#.##", "3.14159") gives "3.14". A non-numeric value throws NumberFormatException.
     */
    public static String setFormat(String patten, String value) {
        DecimalFormat df = new DecimalFormat(patten);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(Double.parseDouble(value));
    }

    // 四舍五入保留两位小数
    public static double setFormat(float value) {
        // new BigDecimal(float) keeps the exact binary value of the float, so rounding acts on
        // that value and not on the decimal the caller wrote. For example, 1.005f is stored as
        // 1.00499999523..., so the result is 1.0, not 1.01.
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //高精度 减法
    public static String cut(String v1, String v2, int yiuw) {
        // Subtracts v2 from v1 exactly, then rounds half up to yiuw decimal places: cut("5.678",
        // "1.2", 2) gives 4.478 and then "4.48".
        BigDecimal bigV1 = new BigDecimal(v1);
        BigDecimal bigV2 = new BigDecimal(v2);
        return bigV1.subtract(bigV2).setScale(yiuw, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    //高精度 乘法
    public static String multiply(String v1, String v2, int yiuw) {
        // Multiplies exactly and rounds half up to yiuw places: multiply("1.25", "3", 1) gives
        // 3.75 and then "3.8".
        BigDecimal bigV1 = new BigDecimal(v1);
        BigDecimal bigV2 = new BigDecimal(v2);
        return bigV1.multiply(bigV2).setScale(yiuw, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    /**
     * 日期转换
     *
     * @param timestamp
     * @param formatStr
     * @return
     */
    public static String convertDate(String timestamp, String formatStr) {
        // The timestamp is in seconds and is scaled to milliseconds before formatting, so "90"
        // becomes a Date of 90000 ms. An empty timestamp yields "", an empty pattern falls back to
        // yyyy-MM-dd HH:mm:ss, and the output uses the device's default time zone and locale.
        // Non-numeric text throws NumberFormatException.
        String string = "";
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        if (TextUtils.isEmpty(formatStr)) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        long lcc = Long.valueOf(timestamp);
        string = formatter.format(new Date(lcc * 1000l));
        return string;
    }

    /**
     * 日期转时间戳（精确到秒）
     *
     * @param time
     * @param formatStr
     * @return String
     */
    public static String convertTime(String time, String formatStr) {
        // Parses time with formatStr in the default time zone, then drops the last three digits of
        // the millisecond value's decimal string, which gives whole seconds: 86400123 ms becomes
        // "86400". A ParseException is logged and null is returned.
        String result = null;
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        try {
            String date = String.valueOf(formatter.parse(time).getTime());
            result = date.substring(0, date.length() - 3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 网络判断
     *
     * @param context
     * @return
     */
    public static boolean isHasNet(Context context) {
        // Reads the active NetworkInfo and returns true only when one exists and reports
        // isAvailable, which means a connection is possible, not that one is already established.
        // The call needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            return true;
        }

        return false;
    }


    /**
     * 从assets 文件夹中读取文件内容
     *
     * @param intext
     * @param context
     * @return
     */
    public static String readJson(Context context, String intext) {
        // Reads an asset line by line and joins the lines with no separator, so line breaks are
        // dropped; in JSON they are only insignificant whitespace. On IOException the text read so
        // far, possibly empty, is returned. The reader uses the platform default charset.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(intext)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 从存储中读取文件内容
     *
     * @param filePath
     * @return
     */
    public static String readRecordFileData(String filePath, String desKey) {
        // Joins all lines of the file with no separator and, when desKey is non-empty, passes the
        // joined text to Des4Util.decrypt. Any exception, such as a missing file or a failed
        // decryption, makes the method return "".
        String result = "";
        try {
            StringBuilder readget = new StringBuilder();
            File file = new File(filePath);
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                readget.append(line);
            }
            instream.close();
            if (!StringUtil.isEmpty(desKey)) {
                result = Des4Util.decrypt(readget.toString(), desKey);
            } else {
                result = readget.toString();
            }
            return result;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Shared by every caller of isFastDoubleClick, so a tap on one control followed quickly by a
     * tap on another is also treated as a double click.
     */
    public static long lastClickTime;

    /**
     * 判断点击间隔
     */
    public static boolean isFastDoubleClick(int diff) {
        // Returns true when the previous call was fewer than diff milliseconds ago. The timestamp
        // is updated on every call, including rejected ones, so a steady run of taps each under
        // diff apart keeps being rejected. With diff 500, calls at t and t+300 give false and then
        // true. The first call compares against 0 and gives false, and a zero or negative gap,
        // such as the clock moving back, also gives false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (0 < timeD && timeD < diff) {
            return true;
        }
        return false;
    }

    /***
     * 判断是否打开读取本地存储
     */
    static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Counts how many clips of shortTime fit into a background track. The track is opened with
     * getBgmIs, which skips its header, and PCMUtil.getPCMDuration turns the remaining byte count
     * into a duration using 16 and 16000. The second values are scaled by 1000 before they are
     * compared with min and shortTime, so those two are in milliseconds. A targetSecond of 0 is
     * treated as 1.
     */
    public static int getLoopTimes(int shortTime, String path, int resId, int startSecond, int intervalSecond, int targetSecond) throws IOException {
        InputStream in = getBgmIs(path, resId);
        int times = 1;
        int min = PCMUtil.getPCMDuration(in.available(), 16, 16000);
        in.close();
        if (targetSecond == 0) {
            targetSecond = 1;
        }
        if (min < shortTime) {
            times = 1;
        } else {
            // N clips with N-1 gaps need N*short + (N-1)*interval, so N = (span + interval) /
            // (short + interval), where span is the track minus the lead-in and the tail. With min
            // 60000, shortTime 10000, start 2, interval 3 and target 1: (60000 - 2000 - 1000 +
            // 3000) / 13000 = 4 by integer division. If the lead-in and tail leave too little
            // room, the result is 0 or negative, not 1.
            times = ((min - (startSecond * 1000) - (targetSecond * 1000)) + intervalSecond * 1000) / (shortTime + intervalSecond * 1000);
        }
        return times;
    }

    /**
     * Same formula as the other overload, but the duration is passed in and the seconds may be
     * fractional; the quotient is computed in floating point and truncated toward zero. With
     * aacDuration 30000, shortTime 8000, start 1.5, interval 0.5 and target 0 (treated as 1):
     * (30000 - 1500 - 1000 + 500) / 8500 = 3.29, which gives 3.
     */
    public static int getLoopTimes(long shortTime, long aacDuration, float startSecond, float intervalSecond, float targetSecond) throws IOException {
        int times = 1;

        if (targetSecond == 0) {
            targetSecond = 1;
        }
        if (aacDuration < shortTime) {
            times = 1;
        } else {
            times = (int) (((aacDuration - (startSecond * 1000) - (targetSecond * 1000)) + intervalSecond * 1000) / (shortTime + intervalSecond * 1000));
        }
        return times;
    }

    /**
     * Opens background music from the raw resource resId when path is empty, or else from the file
     * at path. It skips the first 44 bytes, the size of a canonical PCM WAV header, so reads start
     * at the sample data. The caller owns the returned stream and must close it.
     */
    public static InputStream getBgmIs(String path, int resId) throws IOException {
        if (StringUtil.isEmpty(path)) {
            //如果路径为空则从raw目录中读取bgm
            InputStream in = MyApplication.getInstance().getResources().openRawResource(resId);
            in.skip(44);
            return in;
        } else {
            InputStream in = new FileInputStream(path);
            in.skip(44);
            return in;
        }
    }

    /**
     * 计算速度
     *
     * @param need
     * @param count
     * @return
     */
    public static String calSpeed(String need, String count) {
        // Divides need by count to two decimals, adds 0.6, and formats the sum with at most two
        // decimals followed by X. With "3" and "2": 1.5 + 0.6 = 2.1, which gives "2.1X". Because
        // div returns a float, 1 and 3 give 0.33f, and its double value plus 0.6 still formats as
        // "0.93X".
        double totalTime = div(need, count, 2);
        totalTime = totalTime + 0.6d;
        return setFormat("#.##", totalTime + "") + "X";
    }

    /**
     * 截取scrollView的屏幕
     **/
    @SuppressLint("NewApi")
    public static Bitmap getBitmap(Activity activity, View view)
            throws Exception {
        // Renders the whole decor view through its drawing cache, then crops the result to the
        // rectangle the given view occupies on screen. iHeight holds the view's width and iWidht
        // its height, and they are passed to createBitmap in that width-then-height order. It must
        // run on the UI thread after layout, and createBitmap throws IllegalArgumentException when
        // the view's rectangle reaches past the captured image.
        Bitmap bitmap = null;
        View rootview = activity.getWindow().getDecorView();
        rootview.setDrawingCacheEnabled(true);
        rootview.buildDrawingCache();
        rootview.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootview.layout(0, 0, rootview.getMeasuredWidth(),
                rootview.getMeasuredHeight());
        // The cache bitmap is copied before the cache is disabled, because disabling the cache
        // destroys the bitmap it holds.
        bitmap = Bitmap.createBitmap(rootview.getDrawingCache());
        rootview.setDrawingCacheEnabled(false);

        if (bitmap != null) {
            // scrollView的实际宽度，不是在布局文件中设置的宽度
            int iHeight = view.getWidth();
            // scrollView的实际高度，不是在布局文件中设置的高度
            int iWidht = view.getHeight();
            // 截取scrollView实际高度的图片
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            bitmap = Bitmap.createBitmap(bitmap, location[0], location[1], iHeight, iWidht);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to texttospeech/img/invite.jpg on external storage,
     * replacing any earlier file, then adds it to the gallery. The listener gets index 0 right
     * after the write and before the gallery insert. It is called even if the write failed, since
     * write errors are only logged.
     */
    public static void onSaveBitmap(Bitmap bitmap, Activity activity, final OnItemsClickListener listener) {

        File appDir = new File(Environment.getExternalStorageDirectory(), "texttospeech/img/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File mFile = new File(appDir, "invite.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(mFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.onItemsClick(0);
        // 其次把文件插入到系统图库
        try {
            // insertImage makes its own copy in MediaStore; the broadcast after it asks the media
            // scanner to index the file written above as well.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), mFile.getAbsolutePath(), "invite.jpg", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mFile)));
    }

    //过滤特殊字符
    public static String filter(String str) {
        // Replaces each control character below 32 and DEL (127) with a space, so the length stays
        // the same: "a\tb" becomes "a b". Null or empty input gives "".
        if (str != null && str.length() > 0) {
            char[] array = str.toCharArray();
            for (int i = 0; i < array.length; i++) {
                // 过滤低于空格（space）的低编码字符
                if (array[i] < 32 || array[i] == 127) {
                    array[i] = ' ';
                }

            }
            str = new String(array);
        } else {
            str = "";
        }
        return str;
    }


    /**
     * Picks one id at random by weight. config holds id,weight entries separated by |. A bubble
     * sort orders the entries by weight in ascending order, each weight is then replaced by the
     * running total, and an int from 0 to 99 selects the first entry whose total is at least that
     * number. With "A,30|B,70" the totals become 30 and 100, so 31 of the 100 possible draws give
     * A and 69 give B. Weights must be integers, because the running total parses them with
     * Integer.parseInt.
     */
    public static String getWxSmallId(String config) {
        String[] configs = config.split("\\|");
        for (int i = 0; i < configs.length - 1; i++) {
            for (int j = 1; j < configs.length - i; j++) {
                if (Double.valueOf(Double.parseDouble(configs[j - 1].split(",")[1]))
                        .compareTo(Double.valueOf(Double.parseDouble(configs[j].split(",")[1]))) > 0) {
                    String temp;
                    temp = configs[j - 1];
                    configs[j - 1] = configs[j];
                    configs[j] = temp;
                }
            }
        }

        for (int i = 1; i < configs.length; i++) {
            int wight = Integer.parseInt(configs[i - 1].split(",")[1]) + Integer.parseInt(configs[i].split(",")[1]);
            configs[i] = configs[i].split(",")[0] + "," + wight;
        }
        Random random = new Random();
        int randomWight = random.nextInt(100);
        for (int i = 0; i < configs.length; i++) {
            if (randomWight <= Integer.parseInt(configs[i].split(",")[1])) {
                return configs[i].split(",")[0];
            }
        }
        // Reached only when the last running total is below the drawn number, for example when the
        // weights sum to less than 99.
        return "YOUR_WX_MINI_PROGRAM_ID";
    }


    /**
     * 手机号验证
     *
     * @param phoneNum
     * @return
     */

    public static boolean isMobile(String phoneNum) {

        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // matches needs the whole string to fit: exactly 11 digits, the first 1 and the second
        // from 3 to 9. So "13800000000" passes, while "12800000000" or a number with a leading +86
        // does not.
        return phoneNum.matches("[1][3456789]\\d{9}");
    }

    /**
     * 创建文件目录
     */
    public static void createDirectory() {
        // initRootPath runs first, so each CommonConfig getter below returns a path under the
        // current root. Each directory is created only if it is missing, and mkdirs failures are
        // not reported.
        CommonConfig.initRootPath();
        File outDir = new File(CommonConfig.getVoiceDataPath());
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        File musicDir = new File(CommonConfig.getMusicPath());
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }

        File confDir = new File(CommonConfig.getConfPath());
        if (!confDir.exists()) {
            confDir.mkdirs();
        }

        File logDir = new File(CommonConfig.getLogPath());
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        File tmpDir = new File(CommonConfig.getTmpPath());
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        File workDir = new File(CommonConfig.getWorksPath());
        if (!workDir.exists()) {
            workDir.mkdirs();
        }
        File imageDir = new File(CommonConfig.getImagePath());
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        File signDir = new File(CommonConfig.getSignPath());
        if (!signDir.exists()) {
            signDir.mkdirs();
        }

        // The .delay/ subfolder is appended straight onto getSignPath; this is the folder
        // getDelayMp3 writes its silence clips into, and it builds the path the same way.
        File videDir = new File(CommonConfig.getSignPath() + ".delay/");
        if (!videDir.exists()) {
            videDir.mkdirs();
        }
    }


    /**
     * Uses only the first tier of a config of chars,price pairs separated by |, and charges that
     * tier's price for each started block of its character count. With the default first tier
     * 100,40 and count "250": 250 / 100 = 2 full blocks plus a remainder of 50, so 3 blocks and
     * 120. A count of "0" gives 0, and non-numeric input throws NumberFormatException.
     */
    public static int getTextPrice(String price, String count) {
        if (StringUtil.isEmpty(price)) {
            price = "100,40|200,80|300,120|400,160|500,200|600,240";
        }
        String textCfg = price.split("\\|")[0];
        int price1 = Integer.parseInt(textCfg.split(",")[1]);
        return price1 * (Integer.parseInt(count) / Integer.parseInt(textCfg.split(",")[0]) +
                ((Integer.parseInt(count) % Integer.parseInt(textCfg.split(",")[0])) > 0 ? 1 : 0));
    }

    /**
     * Builds the per-block price label from the first tier only; with the default config the block
     * size is 100 and the price is 40.
     */
    public static String getRealPriceStr(String price) {
        if (StringUtil.isEmpty(price)) {
            price = "100,40|200,80|300,120|400,160|500,200|600,240";
        }
        String textCfg = price.split("\\|")[0];
        return "每" + textCfg.split(",")[0] + "字" + textCfg.split(",")[1] + "元";
    }

    /**
     * Keeps at most the first 15 chars; title must not be null.
     */
    public static String getRealTitleStr(String title) {
        if (title.length() > 15) {
            title = title.substring(0, 15);
        }
        return title;
    }

    /**
     * Makes a unique work file name. The title is cut to 15 chars, stripped by
     * StringUtil.deleteSpecialChar and prefixed, then checked against every stored mp3worksName.
     * On each clash the index goes up and the scan restarts from the first record, because an
     * earlier record may match the new candidate. With stored names base.mp3 and base_1.mp3, the
     * result is base_2.mp3.
     */
    public static String getRealWorkName(Context context, String title) {
        if (title.length() > 15) {
            title = title.substring(0, 15);
        }
        title = StringUtil.deleteSpecialChar(title);
        String newtitle = "真人配音" + "_" + title;
        int index = 0;
        List<RealInfo> list = RealManager.instance(context).getReals();
        for (int i = 0; i < list.size(); i++) {
            if (i < 0) {
                i = 0;
            }
            RealInfo realInfo = list.get(i);
            if (realInfo.mp3worksName != null && realInfo.mp3worksName.equals(newtitle + ".mp3")) {
                index++;
                newtitle = "真人配音" + "_" + String.format("%s_%s", title, index);
                // Setting i to -1 makes the loop's i++ restart the scan at 0 after a clash.
                i = -1;
            }
        }
        newtitle = newtitle + ".mp3";
        return newtitle;
    }

    /**
     * Refreshes four fields of realInfo from the stored record with the same id and returns the
     * same object, so the caller's instance is changed in place. A record with that id has to
     * exist, because bean is dereferenced directly.
     */
    public static RealInfo getRealInfos(Context context, RealInfo realInfo) {
        RealInfo bean = RealManager.instance(context).queryRealById(realInfo.id);
        realInfo.shareUrl = bean.shareUrl;
        realInfo.title = bean.title;
        realInfo.mp3worksName = bean.mp3worksName;
        realInfo.ID = bean.ID;
        return realInfo;
    }

    /**
     * Registers process-wide default header and footer factories for SmartRefreshLayout. Only
     * layouts that build their header or footer after this call use them. Both factories set the
     * same primary colors; the header is a MaterialHeader without the bezier wave, and the footer
     * is a ClassicsFooter that translates with the content.
     */
    public static void setRefreshHeaderAndFooter() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                return new MaterialHeader(context).setShowBezierWave(false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer，默认是 BallPulseFooter
                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /***
     * 判断是否打开读取本地存储
     *
     * @param context
     * @return
     */
    public static boolean checkAppPermission(Context context) {
        // Checks both storage permissions and caches the outcome in APPConfig.permissionsOk, which
        // is true only when every one is granted. The list of missing permissions is used only to
        // test whether it is empty.
        List<String> needP = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int isP = ContextCompat.checkSelfPermission(context, permissions[i]);
            if (isP != PackageManager.PERMISSION_GRANTED) {
                needP.add(permissions[i]);
            }
        }
        if (needP.isEmpty()) {
            APPConfig.permissionsOk = true;
        } else {
            APPConfig.permissionsOk = false;
        }
        return APPConfig.permissionsOk;
    }

    /**
     * 读取是否打开本地存储
     *
     * @param context
     * @return
     */
    public static boolean getPermissionStatus(Context context) {
        // Re-checks only while the cached flag is false; once the flag is true, it is returned
        // without asking the system again.
        if (!APPConfig.permissionsOk) {
            checkAppPermission(context);
        }
        return APPConfig.permissionsOk;
    }

    /**
     * Prepares text for synthesis. It deletes line feeds, many full-width and ASCII punctuation
     * marks, and ordinary, non-breaking and ideographic spaces, then turns any remaining control
     * characters into spaces with filter. "你好，world! " becomes "你好world". A carriage return is not
     * deleted but becomes a space through filter. Any exception, such as one from null input, is
     * swallowed, and the text is returned as far as it was processed.
     */
    public static String getSynText(String text) {
        try {
            text = text.replaceAll("\n", "");
            text = text.replaceAll("｀", "");
            text = text.replaceAll("～", "");
            text = text.replaceAll("！", "");
            text = text.replaceAll("@", "");
            text = text.replaceAll("＃", "");
            // \\$ in a replacement string means a literal $, so a full-width dollar sign is turned
            // into an ASCII $ rather than removed.
            text = text.replaceAll("＄", "\\$");
            // Only the doubled ellipsis is removed; a single … stays.
            text = text.replaceAll("\u2026\u2026", "");
            text = text.replaceAll("&", "");
            text = text.replaceAll("＊", "");
            text = text.replaceAll("（", "");
            text = text.replaceAll("）", "");
            text = text.replaceAll("＋", "");
            text = text.replaceAll("—", "");
            text = text.replaceAll("[：]", "");
            text = text.replaceAll("？", "");
            text = text.replaceAll("／", "");
            text = text.replaceAll("｜", "");
            text = text.replaceAll("[《]", "");
            text = text.replaceAll("[》]", "");
            text = text.replaceAll("[；]", "");
            text = text.replaceAll("[。]", "");
            text = text.replaceAll("。", "");
            text = text.replaceAll("？", "");
            text = text.replaceAll("、", "");
            text = text.replaceAll("，", "");

            text = text.replaceAll("~", "");
            text = text.replaceAll("!", "");
            text = text.replaceAll(",", "");
            text = text.replaceAll("\\?", "");
            text = text.replaceAll("@", "");
            text = text.replaceAll("#", "");
            text = text.replaceAll("&", "");
            text = text.replaceAll("\\^", "");
            // Putting a character inside a bracketed class makes ?, *, (, ), +, | and the others
            // match literally without a backslash.
            text = text.replaceAll("[:]", "");
            text = text.replaceAll("[?]", "");
            text = text.replaceAll("[*]", "");
            text = text.replaceAll("[(]", "");
            text = text.replaceAll("[)]", "");
            text = text.replaceAll("[-]", "");
            text = text.replaceAll("[+]", "");
            text = text.replaceAll("[|]", "");
            text = text.replaceAll("[<]", "");
            text = text.replaceAll("[>]", "");
            text = text.replaceAll("[;]", "");
            // Ordinary, non-breaking and ideographic spaces are all deleted, so words written
            // without other separators run together.
            text = text.replaceAll(" ", "");
            text = text.replaceAll("\u00A0", "");
            text = text.replaceAll("　", "");
            text = filter(text);
        } catch (Exception e) {

        }
        return text;
    }

    /**
     * 判断字符串是否含有中文、字母或数字
     *
     * @param str
     * @return
     */
    public static boolean isLetterDigit(String str) {
        // 数字
        boolean isDigit = str.matches(".*[0-9].*");
        // 大小写字母
        boolean isLetter = str.matches(".*[a-zA-Z].*");
        // 中文
        String regex = "[\u4e00-\u9fa5]";
        // True when str holds at least one CJK ideograph in U+4E00 to U+9FA5, an ASCII digit, or
        // an ASCII letter; other scripts or punctuation alone give false. The two matches() tests
        // fail for any string that contains a line terminator, because . does not match it, so in
        // that case only an ideograph can make the result true.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        boolean flg = matcher.find();

        if (flg) {
            return true;
        }
        return isDigit || isLetter;
    }

    public static boolean containSpace(String str) {
        // Without flags, \s matches only ASCII whitespace such as space, tab and line breaks, so a
        // non-breaking or ideographic space is not found.
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Writes a quality-100 JPEG to path, replacing any file already there. The parent directory
     * must already exist; otherwise the error is only logged.
     */
    public static void saveBitmapFile(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a mini-program share card and shares it through Umeng's ShareAction to the WeChat
     * platform. The thumbnail is imageUrl, or a fixed default image when imageUrl is empty. title
     * is used as both title and description, pageUrl as the page path, and the user name comes
     * from GrayControlManage.
     */
    public static void shareWxSmall(Activity activity, String pageUrl, String title, String imageUrl) {
        UMMin umImage = new UMMin("http://www.qq.com");
        umImage.setThumb(new UMImage(activity, StringUtil.isEmpty(imageUrl) ? "https://cdn.example/app/default.png" : imageUrl));
        umImage.setTitle(title);
        umImage.setDescription(title);
        umImage.setPath(pageUrl);
        umImage.setUserName(GrayControlManage.instance(activity).getShareSmallId());
        new ShareAction(activity).withMedia(umImage)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .share();
    }


    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Makes sure a silence clip exists for delayValue, named by tenths of a second truncated
     * toward zero, so 0.35 gives 3.mp3. FfmpgeCMD.delayMp3 runs only when that file is missing, so
     * later delays that map to the same name reuse it. Zero and negative delays do nothing.
     */
    public static void getDelayMp3(float delayValue) {

        if (delayValue > 0) {
            String delayPath = CommonConfig.getSignPath() + ".delay/" + ((int) (delayValue * 10)) + ".mp3";
            File file = new File(delayPath);
            if (!file.exists()) {
                FfmpgeCMD.delayMp3(delayPath, Utils.div(delayValue + "", "1", 1));
            }
        }
    }

    /**
     * Creates delay.mp3 in the sign folder once, from FFmpeg's anullsrc source: 0.1 s of mono 16
     * kHz silence, with -y letting ffmpeg overwrite without asking. FFmpeg.execute blocks until
     * the command finishes.
     */
    public static void getDelay2Mp3() {


        String delayPath = CommonConfig.getSignPath() + "delay.mp3";
        File delay2File = new File(delayPath);
        if (!delay2File.exists()) {
            FFmpeg.execute(" -f lavfi -t 0.1 -i anullsrc=16000:cl=mono -ac 1 -ar 16000 " + CommonConfig.getSignPath() + "delay.mp3 -y");
        }
    }


    /**
     * context must be an Activity, because it is cast to reach the decor view. The hide request is
     * posted to the UI thread and runs 100 ms later, using voiceIv's window token.
     */
    public static void hideSoftInput(final Context context, final View voiceIv) {
        ((Activity) context).getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(voiceIv.getWindowToken(), 0);
                }
            }
        }, 100);

    }

    /**
     * The one dialog shared by the showTip overloads and showUpTip. Each call dismisses the
     * previous dialog before building a new one, so these methods show at most one tip at a time.
     */
    private static ConfirmDialog confirmDialog; // 提示确认对话框
    private static AlertDialog.Builder mBuilder;
    private static Dialog mNoticeDialog;

    /**
     * A null or finishing activity returns before the dismiss step, so any tip already showing
     * stays. The button gets no listener.
     */
    public static void showTip(final Activity activity, String msg) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setCaption("温馨提示");
        confirmDialog.setMessage(msg);
        confirmDialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, null);
        confirmDialog.show();
    }

    /**
     * An Application context is replaced by ActivityHolder's current activity. Unlike showTip, the
     * old dialog is dismissed before the null check, so a missing activity still clears it, and a
     * finishing activity is not checked for. The button dismisses the tip and opens
     * UpdateManager's download dialog with the application context.
     */
    public static void showUpTip(Context context) {
        if (context instanceof Application) {
            context = ActivityHolder.getInstance().getActivity();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (context == null) {
            return;
        }
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setCaption("温馨提示");
        confirmDialog.setMessage("请升级版本");
        confirmDialog.setPositiveButton("当前版本不可用,请升级版本", R.drawable.bg_tip, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                new UpdateManager(MyApplication.getInstance().getApplicationContext()).showDownloadDialog2();
            }
        });
        confirmDialog.show();
    }


    /**
     * 随机设备id
     *
     * @param context
     * @return
     */
    private static String randomDeviceId(Context context) {
        // Builds a 32-character id from legalChars with java.util.Random, stores it under
        // device_id through SPUtils, and returns it, so a later getDeviceId call finds it in
        // preferences.
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++)
            sb.append(legalChars[rnd.nextInt(legalChars.length)]);
        SPUtils.put(context, "device_id", sb.toString());
        return sb.toString();
    }


    /**
     * 显示提示框
     *
     * @param context
     * @param msg
     * @param nBtn
     * @param yBtn
     * @param afterTask
     */
    public static void showTip(Context context, String msg, String nBtn, String yBtn, OnItemsClickListener afterTask) {
        // As in showUpTip, an Application context is swapped for the current activity.
        if (context instanceof Application) {
            context = ActivityHolder.getInstance().getActivity();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (context == null) {
            return;
        }
        // The cast needs an Activity, so any context that is neither an Application nor an
        // Activity throws ClassCastException here.
        if (((Activity) context).isFinishing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setCaption("温馨提示");
        confirmDialog.setMessage(msg);
        // The left button reports 0 and the right button 1 to afterTask before the dialog is
        // dismissed, so afterTask must not be null.
        confirmDialog.setNegativeButton(nBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterTask.onItemsClick(0);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveButton(yBtn, R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterTask.onItemsClick(1);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }


    /**
     * Sets the ListView's height to the total height of all its rows. The adapter creates each
     * row, which is measured with spec 0 (UNSPECIFIED), and the dividers between rows are then
     * added. Three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. A null adapter leaves
     * the view untouched.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Every path stores refuse_sdcard as true, whether the dialog is shown, declined or accepted,
     * so the flag records that the prompt was shown and not the answer. Only accepting calls the
     * callback. The dialog is local, so the shared confirmDialog logic never dismisses it.
     */
    public static void showRequestPermission(Context context, final OnCallBackListener onCallBackListener) {
        // 用true来存sd信息不存了
        SPUtils.put(context, "refuse_sdcard", true);
        final Context fcontext = context;
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCaption("使用提示");
        dialog.setMessage("存储权限用于将合成作品存储到存储卡,保存您的作品");
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(fcontext, "refuse_sdcard", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(fcontext, "refuse_sdcard", true);
                onCallBackListener.callBack();
            }
        });
        dialog.show();
    }

    /**
     * Same pattern as showRequestPermission but with the refuse_phone key: true is stored on show,
     * decline and accept, and only accepting calls the callback.
     */
    public static void showRequestPhonePermission(Context context, final OnCallBackListener onCallBackListener) {
        // 用true来存sd信息不存了
        SPUtils.put(context, "refuse_phone", true);
        final Context fcontext = context;
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCaption("使用提示");
        dialog.setMessage("手机权限将用于读取手机信息，进行版本及设备校验，保障产品服务安全。");
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(fcontext, "refuse_phone", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(fcontext, "refuse_phone", true);
                onCallBackListener.callBack();
            }
        });
        dialog.show();
    }

    /**
     * 版本号
     *
     * @return
     */
    public static int getVersionCode() {
        // Returns a fixed number rather than the value from PackageManager, so it changes only
        // when this line is edited.
        return 1134;
    }


    /**
     * 显示到应用的设置界面
     *
     * @param context
     */
    public static void showToAppSettingDialog(final Context context) {
        // The positive button opens this app's settings page through toAppSetting. The negative
        // button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的读写手机存储权限。")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toAppSetting(context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 跳转到应用的设置界面
     *
     * @param context
     */
    public static void toAppSetting(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. From API 9 the
        // standard app details screen opens with a package: URI. The other branch, for API 8 and
        // below, names the settings app's InstalledAppDetails activity and passes the package as
        // an extra. The two conditions cover every SDK level, so one of them always applies.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * 初始化sdcard
     */
    public static void initSDCard(Context context) {
        // Posts a RefreshEvent carrying init_sdcard under the refresh tag through RxBus, copies
        // the certificate file via Misc, then writes the stored device id to
        // CommonConfig.getDevicePath. That file is what getDeviceId reads when preferences hold no
        // id; if no id is stored, "" is written.
        RxBus.get().post("refresh", new RefreshEvent("init_sdcard"));
        // 将证书拷贝到sdcard
        Misc.copyCertFile(context);
        String deviceid = (String) SPUtils.get(context, "device_id", "");
        FileUtil.saveFile(CommonConfig.getDevicePath(), deviceid, false);
    }


    /**
     * 获取当前声音的最大值
     */
    public static int getMaxProgress(String value, int duraProgrese) {
        // The prefix of value picks a ceiling: 100 for al_, tx_ and sbc_, 500 for als_, 60 for
        // bd_, 150 for soft_, and 0 for anything else. When duraProgrese is below that ceiling the
        // result is 90. Otherwise the result is the ceiling as a truncated percentage of
        // duraProgrese. For als_ with 1000 that is 100 × 500 / 1000 = 50; with 400 it is 90.
        int maxValue = 0;
        if (value.startsWith("al_")) {
            maxValue = 100;
        } else if (value.startsWith("als_")) {
            maxValue = 500;
        } else if (value.startsWith("bd_")) {
            maxValue = 60;
        } else if (value.startsWith("tx_")) {
            maxValue = 100;
        } else if (value.startsWith("soft_")) {
            maxValue = 150;
        } else if (value.startsWith("sbc_")) {
            maxValue = 100;
        }
        if (duraProgrese < maxValue) {
            return 90;
        }
        return 100 * maxValue / duraProgrese;
    }

    /***
     * 计算字符个数 字符超过10000字，就改成**.**万
     *
     * @param chars
     * @return
     */
    public static String charNums(int chars) {
        // Counts above 10000 are shown in units of 万 with two truncated decimals, while 10000 and
        // below are shown as plain digits. 12345 gives 1 and 23, so "1.23万". 10500 leaves 5,
        // padded to "1.05万". 19999 gives "1.99万", with no rounding.
        if (chars > 10000) {
            int top = chars / 10000;
            int bottom = chars % 10000 / 100;
            if (bottom < 10) {
                return top + ".0" + bottom + "万";
            } else {
                return top + "." + bottom + "万";
            }

        } else {
            return "" + chars;
        }
    }


    /**
     * An Activity counts while it is not finishing, a Service while the running-service list holds
     * its class name, and an Application always counts. Null and any other context type give
     * false.
     */
    public static boolean isContextExisted(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return false;
                } else {
                    return true;
                }
            } else if (context instanceof Service) {
                boolean isServiceExisted = isServiceExisted(context, context.getClass().getName());
                if (isServiceExisted) {
                    return true;
                } else {
                    return false;
                }
            } else if (context instanceof Application) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查服务是否存在
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isServiceExisted(Context context, String className) {
        // Searches the running services for one whose component class name equals className
        // exactly. From Android 8.0 getRunningServices returns only the caller's own services, so
        // only this app's services can be found.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                return true;
            }
        }
        return false;
    }


    /**
     * Copies the view's drawing cache into a new bitmap before disabling the cache, because
     * disabling it destroys the cached bitmap. The view must already be laid out with a non-zero
     * size for the cache to exist.
     */
    public static Bitmap getViewBitmapNoBg(View view) {

        //设置为可绘制状态
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        //获取截图
        Bitmap screenShoot = Bitmap.createBitmap(view.getDrawingCache());
        //关闭绘图状态，避免影响原有的样子
        view.setDrawingCacheEnabled(false);

        return screenShoot;
    }


    /**
     * 获取设备号
     *
     * @param context
     * @return device_id
     */
    public static String getDeviceId(Context context) {
        // Resolves the id in order. First comes the value from MyApplication.getDeviceId_2, which
        // is also saved to preferences. Next is the device_id preference. Then, with storage write
        // permission, the file written by initSDCard is read and copied into preferences.
        // Otherwise a new random id comes from randomDeviceId, which saves it itself.
        String device_id = MyApplication.getDeviceId_2();
        if (StringUtil.isEmpty(device_id)) {
            device_id = (String) SPUtils.get(context, "device_id", "");
            if (!StringUtil.isEmpty(device_id)) {
                //有设备号
            } else {
                //没有设备号
                if (CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    boolean deviceIdF = FileUtil.isExist(CommonConfig.getDevicePath());
                    if (deviceIdF) {
                        //设备号存在
                        device_id = FileUtil.readFileData(CommonConfig.getDevicePath());
                        SPUtils.put(context, "device_id", device_id);
                    } else {
                        //设备号不存在
                        device_id = randomDeviceId(context);
                    }
                } else {
                    //没权限
                    device_id = randomDeviceId(context);
                }
            }
        } else {
            SPUtils.put(context, "device_id", device_id);
        }
        return device_id;
    }


    /**
     * 检查一组权限
     *
     * @param mContext
     * @param perms
     * @return
     */
    public static List<String> checkMorePermissions(Context mContext, String[] perms) {
        // Returns the denied permissions in input order; an empty list means all were granted.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            if (!checkPermission(mContext, perms[i])) {
                list.add(perms[i]);
            }
        }
        return list;
    }

    /**
     * 检查某个权限
     *
     * @param mContext
     * @param perm
     * @return
     */
    public static boolean checkPermission(Context mContext, String perm) {
        return ContextCompat.checkSelfPermission(mContext, perm) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 生成视频文件写入媒体库所需的字段
     *
     * @param context
     * @param file
     * @param timeMillis
     * @param duration
     * @return
     */
    public static ContentValues getVideoContentValues(Context context, File file, long timeMillis, long duration) {
        // Raw MediaStore column names. "_size" is the file length at the time of the call. Up to
        // Android 9 "_data" is the absolute path; from Android 10 MediaStore refuses a path, so
        // the row goes to the Movies folder and the caller writes the file's bytes to its Uri.
        ContentValues values = new ContentValues();
        // Title and display name are both the full file name, extension included.
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("mime_type", "video/mp4");
        values.put("datetaken", timeMillis);
        values.put("date_modified", timeMillis);
        values.put("date_added", timeMillis);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put("relative_path", Environment.DIRECTORY_MOVIES);
        } else {
            values.put("_data", file.getAbsolutePath());
        }
        values.put("_size", file.length());
        values.put("duration", duration);
        return values;
    }

    /**
     * 设置主播icon
     *
     * @param context
     * @param iv
     * @param anchor
     */
    public static void setAnchorIcon(Context context, ImageView iv, Anchor anchor) {
        // anchor.getIcon() is a local drawable id, with -1 meaning none. When the anchor detail
        // has no remote icon, the local drawable or the default avatar is set directly. Otherwise
        // the remote icon is loaded through GlideLoader with circle crop, passing the local
        // drawable, or the default avatar when it is -1, as both arguments of
        // applyCircleCropDefault. context must be an Activity for that cast.
        if (anchor == null) {
            return;
        }
        int anchorIconResourceId = anchor.getIcon();

        if (TextUtils.isEmpty(anchor.getDetail().getAnchor().getIcon())) {
            if (-1 != anchorIconResourceId) {
                iv.setImageResource(anchorIconResourceId);
            } else {
                iv.setImageResource(R.drawable.avatar_default);
            }
        } else {
            int actualDefaultImage = -1 == anchorIconResourceId ? R.drawable.avatar_default : anchorIconResourceId;
            GlideLoader.init((Activity) context).applyCircleCropDefault(actualDefaultImage, actualDefaultImage)
                    .load(anchor.getDetail().getAnchor().getIcon())
                    .into(iv);
        }

    }


    /**
     * Returns a fixed channel string; no build or manifest value is read.
     */
    public static String getAppChannel() {
        return "xiaomi";
    }


}
