package com.my.utils.log;

import android.os.SystemClock;
import android.util.Log;

/**
 * 日志类
 *
 * <p>
 * 日志的级别： Log.verbose: 罗嗦的
 * Log.debug：调试的，开发人员关注的内容
 * Log.info：信息，用户关注的内容
 * Log.warn：警告
 * Log.error： 错误
 * 在开发过程中：Log.debug，Log.error
 * 如果开发者本人关注，并且有实际用途则Log.info
 * 开发后期 只有 Log.info和 Log.error
 */
public class LoggingTime {
    /**
     * Starts at 0. Until resetTime() is called, the appended value is the time since the device
     * booted.
     */
    private static long mLogTime;

    /**
     * use
     * @see android.util.Log#v(String, String)
     */
    public static void v(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            // The elapsed time is appended only by these two-argument methods. The Throwable
            // variants below log the message unchanged.
            Log.v(tag, addTimeMsg(msg));
        }
    }

    /**
     * use
     * @see android.util.Log#d(String, String)
     */
    public static void d(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.d(tag, addTimeMsg(msg));
        }
    }

    /**
     * use
     * @see android.util.Log#i(String, String)
     */
    public static void i(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.i(tag, addTimeMsg(msg));
        }
    }

    /**
     * use
     * @see android.util.Log#w(String, String)
     */
    public static void w(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.w(tag, addTimeMsg(msg));
        }
    }

    /**
     * use
     * @see android.util.Log#e(String, String)
     */
    public static void e(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.e(tag, addTimeMsg(msg));
        }
    }

    /**
     * use
     * @see android.util.Log#v(String, String, Throwable)
     */
    public static int v(String tag, String msg, Throwable tr) {
        return Logging.mLoggingEnabled ? Log.v(tag, msg, tr) : 0;
    }

    /**
     * use
     * @see android.util.Log#d(String, String, Throwable)
     */
    public static int d(String tag, String msg, Throwable tr) {
        return Logging.mLoggingEnabled ? Log.d(tag, msg, tr) : 0;
    }

    /**
     * use
     * @see android.util.Log#i(String, String, Throwable)
     */
    public static int i(String tag, String msg, Throwable tr) {
        return Logging.mLoggingEnabled ? Log.i(tag, msg, tr) : 0;
    }

    /**
     * use
     * @see android.util.Log#w(String, String, Throwable)
     */
    public static int w(String tag, String msg, Throwable tr) {
        return Logging.mLoggingEnabled ? Log.w(tag, msg, tr) : 0;
    }

    /**
     * use
     * @see android.util.Log#e(String, String, Throwable)
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Logging.mLoggingEnabled ? Log.e(tag, msg, tr) : 0;
    }

    // Appends the time elapsed since the last resetTime() call
    private static String addTimeMsg(String msg) {
        // elapsedRealtime is monotonic and keeps counting through deep sleep, so changes to the
        // wall clock do not affect the value. The value is in milliseconds.
        return msg + " T:" + (SystemClock.elapsedRealtime() - mLogTime);
    }

    public static void resetTime() {
        // Marks the reference point for every following timed message. The field is shared across
        // all callers and threads.
        mLogTime = SystemClock.elapsedRealtime();
    }
}
