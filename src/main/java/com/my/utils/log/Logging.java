package com.my.utils.log;

import android.util.Log;

/**
 * 日志类
 * 			    日志的级别： Log.verbose: 罗嗦的 ,Log.debug：调试的，开发人员关注的内容 Log.info：信息，用户关注的内容  Log.warn：警告
 * Log.error： 错误 在开发过程中：Log.debug，Log.error  如果开发者本人关注，并且有实际用途则Log.info
 * 开发后期 只有 Log.info和 Log.error
 */
public class Logging {
    /**
     * This flag is also read directly by LoggingTime, so this one switch controls both classes.
     */
    protected static boolean mLoggingEnabled = true;

    /**
     * Turning this off silences every level, including error, in both Logging and LoggingTime.
     */
    public static void setDebugLogging(boolean isEnable) {
        mLoggingEnabled = isEnable;
    }

    public static boolean isDebugLogging() {
        return mLoggingEnabled;
    }

    /**
     * use
     * @see android.util.Log#v(String, String)
     */
    public static int v(String tag, String msg) {
        // When logging is disabled, 0 is returned and nothing is written. Otherwise the value from
        // android.util.Log is passed through.
        return mLoggingEnabled ? Log.v(tag, msg) : 0;
    }

    /**
     * use
     * @see android.util.Log#v(String, String, Throwable)
     */
    public static int v(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? Log.v(tag, msg, tr) : 0;
    }

    /**
     * use
     * @see android.util.Log#d(String, String)
     */
    public static int d(String tag, String msg) {
        return mLoggingEnabled ? Log.d(tag, msg) : 0;
    }


    /**
     * use
     * @see android.util.Log#d(String, String, Throwable)
     */
    public static int d(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? Log.d(tag, msg, tr) : 0;
    }

    /**
     * use
     * @see android.util.Log#i(String, String)
     */
    public static int i(String tag, String msg) {
        return mLoggingEnabled ? Log.i(tag, msg) : 0;
    }

    /**
     * @see android.util.Log#i(String, String, Throwable)
     */
    public static int i(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? Log.i(tag, msg, tr) : 0;
    }

    /**
     * use
     * @see android.util.Log#w(String, String)
     */
    public static int w(String tag, String msg) {
        return mLoggingEnabled ? Log.w(tag, msg) : 0;
    }

	/**
	 * use
	 * @see android.util.Log#w(String, String, Throwable)
     */
    public static int w(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? Log.w(tag, msg, tr) : 0;
    }
	/**
	 * use
	 * @see android.util.Log#w(String, Throwable)
     */
    public static int w(String tag, Throwable tr) {
        return mLoggingEnabled ? Log.w(tag, tr) : 0;
    }
	/**
	 * use
	 * @see android.util.Log#e(String, String)
     */
    public static int e(String tag, String msg) {
        return mLoggingEnabled ? Log.e(tag, msg) : 0;
    }

	/**
	 * use
	 * @see android.util.Log#e(String, String, Throwable)
     */
    public static int e(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? Log.e(tag, msg, tr) : 0;
    }
}
