/*
 * Formats, parses and describes time values with SimpleDateFormat and Calendar in the default time
 * zone. The no-argument label getters all go through getCurrentTimeLable(String) with one of the
 * pattern fields, and that method reads the clock through getIntTimestamp. getTimeState takes a
 * millisecond string, pads it with formatTimestamp and picks a relative label. getTimeInfo(String)
 * and getDateTimeInfo parse date text and pick their label from daysBeforeToday. Each method that
 * formats builds its own formatter or Calendar per call, so the pattern fields are the only shared
 * state.
 */
package com.my.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimestampUtil {
    /**
     * Patterns for the four no-argument label getters; no method here reassigns them, so each
     * getter always uses its own pattern.
     */
    private static String defaultFormat = "yyyy-MM-dd HH:mm:ss";
    private static String ttsDataFormat = "yyyy.MM.dd HH:mm:ss";
    /**
     * Digits only with milliseconds last, so for a four-digit year the label has 17 digits: year,
     * then two each for month, day, hour, minute and second, then three for milliseconds.
     */
    private static String bizInterfaceDataFormat = "yyyyMMddHHmmssSSS";
    private static String ossDataFormat = "yyyy/MM/dd";

    public static String getCurrentTimeLable() {
        return getCurrentTimeLable(defaultFormat);
    }

    public static String getCurrentTimeLableByTTSData() {
        return getCurrentTimeLable(ttsDataFormat);
    }

    public static String getCurrentTimeLableByBiz() {
        return getCurrentTimeLable(bizInterfaceDataFormat);
    }

    public static String getCurrentTimeLableByOSS() {
        return getCurrentTimeLable(ossDataFormat);
    }

    /**
     * 获到当前日期
     * @param formatString 格式化的格式，例如"yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentTimeLable(String formatString) {
        // A new formatter is built on every call, so callers on different threads share no
        // formatter state.
        Date date = new Date(getIntTimestamp());
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        return format.format(date);
    }

    /**
     * 将时间戳转换为时间
     */
    public static String getTimeInfo(long s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(s);
        String res = formatter.format(date);
        return res;
    }

    /**
     * 将时间戳转换为时间
     * 如yyyy/MM/dd
     */
    public static String getTimeInfo(long s, String formatterString) {
        // The one-argument constructor uses the default locale; an invalid pattern makes the
        // constructor throw IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(formatterString);
        Date date = new Date(s);
        return formatter.format(date);
    }

    /**
     * 获取t当前时间戳 表现形式10位+ms
     */
    public static String getTimestamp() {
        String t = "";
        try {
            // Current epoch milliseconds as decimal text, 13 digits for present-day clocks, the
            // width that formatTimestamp pads to.
            t = System.currentTimeMillis() + "";
        } catch (Exception ex) {
        }
        return t;
    }

    /**
     * 获取格式化的毫秒数
     */
    public static String formatMillisecWithoutHours(int millisec) {
        // Integer division drops leftover milliseconds and minutes are not capped at 59: 125000
        // gives sec 125, then min 2 and sec 5, so "02:05", while 3600000 gives "60:00".
        int sec = millisec / 1000;
        int min = sec / 60;
        sec = sec % 60;
        String result = "";
        if (min >= 10) {
            result += min + ":";
        } else {
            result += "0" + min + ":";
        }
        if (sec >= 10) {
            result += sec;
        } else {
            result += "0" + sec;
        }
        return result;
    }

    /**
     * 获取long类型的时间戳
     */
    public static long getIntTimestamp() {
        long t = 0l;
        try {
            t = System.currentTimeMillis();
        } catch (Exception ex) {
        }
        return t;
    }

    /**
     * Signed check: true only when t1 is more than seven days after t2, because gapTimestamp keeps
     * the sign; an earlier t1 always gives false.
     */
    public static boolean compareTimestamp(long t1, long t2) {
        Boolean ret = false;
        // 60 * 60 * 24 * 7 * 1000 = 604800000, the number of milliseconds in seven days, matching
        // the millisecond timestamps used elsewhere in this class.
        if (gapTimestamp(t1, t2) > (60 * 60 * 24 * 7 * 1000L)) {
            ret = true;
        }
        return ret;
    }

    /**
     * 格式化时间戳，补零并截取为13位
     */
    public static String formatTimestamp(String str) {
        // Null or empty input yields an empty string.
        if (!(str != null && !"".equals(str))) {
            return "";
        } else {
            // Appending 14 zeros gives at least 13 characters for any non-empty input, so
            // substring cannot fail: the 10-digit seconds value "1234567890" becomes
            // "1234567890000", and longer text keeps only its first 13 characters.
            str = str + "00000000000000";
            return str.substring(0, 13);
        }
    }

    /**
     * Returns a relative label for a millisecond timestamp string; partten applies only to times
     * older than yesterday, and any exception, such as non-digit text failing parseLong, ends in
     * an empty string.
     */
    public static String getTimeState(String timeStamp, String partten) {
        if (!(timeStamp != null && !"".equals(timeStamp))) {
            return "";
        }
        try {
            String millisText = formatTimestamp(timeStamp);
            long millis = Long.parseLong(millisText);
            // Under one minute gives 刚刚; a future timestamp also lands here because the difference
            // is negative.
            if (System.currentTimeMillis() - millis < 1000 * 60) {
                return "刚刚";
            } else if (System.currentTimeMillis() - millis < 1000 * 60 * 30) {
                // Whole minutes rounded down: 150000 ms ago gives 2分钟前; this branch covers up to
                // 29 minutes.
                return (System.currentTimeMillis() - millis) / 1000 / 60 + "分钟前";
            } else {
                Calendar now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millis);
                // Past 30 minutes the year, month and day are compared with now, so a time from
                // earlier today shows 今天 HH:mm.
                if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == now.get(Calendar.DATE)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("今天 HH:mm",Locale.getDefault());
                    return sdf.format(calendar.getTime());
                } else if (isPreviousDay(calendar, now)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm", Locale.getDefault());
                    return sdf.format(calendar.getTime());
                } else if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                    SimpleDateFormat sdf;
                    if (partten != null && !partten.equalsIgnoreCase("")) {
                        sdf = new SimpleDateFormat(partten, Locale.getDefault());
                    } else {
                        sdf = new SimpleDateFormat("M月d日 HH:mm:ss", Locale.getDefault());
                    }
                    return sdf.format(calendar.getTime());
                } else {
                    SimpleDateFormat sdf;
                    if (partten != null && !partten.equalsIgnoreCase("")) {
                        sdf = new SimpleDateFormat(partten, Locale.getDefault());
                    } else {
                        sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss", Locale.getDefault());
                    }
                    return sdf.format(calendar.getTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Signed difference t1 - t2; callers needing a magnitude must order the arguments.
     */
    public static long gapTimestamp(long t1, long t2) {
        return (t1 - t2);
    }

    private static boolean isPreviousDay(Calendar day, Calendar now) {
        // Cloning leaves the caller's now untouched, and add rolls over month and year, so on the
        // first day of a year prev is the last day of the year before, which is why YEAR is
        // compared with DAY_OF_YEAR.
        Calendar prev = (Calendar) now.clone();
        prev.add(Calendar.DATE, -1);
        return day.get(Calendar.YEAR) == prev.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == prev.get(Calendar.DAY_OF_YEAR);
    }

    private static int daysBeforeToday(Date day) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Distance in days from today's local midnight, rounded so a 23- or 25-hour
        // daylight-saving day still counts as one; callers pass a midnight date, so yesterday
        // gives 1 and tomorrow -1.
        return (int) Math.round((today.getTimeInMillis() - day.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * 将日期字符串转换为相对日期的时间描述，解析失败时原样返回
     */
    public static String getTimeInfo(String timestamp) {
        String dateString = timestamp;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // This parse needs the hour and minute; without them a ParseException skips to the
            // catch and the input text is returned unchanged.
            Date date = df.parse(timestamp);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Parsing the same text with the date-only pattern ignores the trailing time and gives
            // that day's midnight, which daysBeforeToday needs for an exact day count.
            Date date1 = df1.parse(timestamp);
            Calendar calendar = Calendar.getInstance();
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTime(date1);
            int otherDay = calendar.get(Calendar.DAY_OF_YEAR);
            // 0 is today, 1 is yesterday and -1 is tomorrow. The difference is counted in whole
            // calendar days, so the year is taken into account.
            int toDay = daysBeforeToday(date1);
            switch (toDay) {
                case -1:
                    df = new SimpleDateFormat(" HH:mm", Locale.getDefault());
                    dateString = "明天" + df.format(date);
                    break;
                case 0:
                    df = new SimpleDateFormat(" HH:mm", Locale.getDefault());
                    dateString = "今天" + df.format(date);
                    break;
                case 1:
                    df = new SimpleDateFormat(" HH:mm", Locale.getDefault());
                    dateString = "昨天" + df.format(date);
                    break;
                default:
                    // Any other distance shows month, day and time without the year.
                    df = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
                    dateString = df.format(date);
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * 将日期字符串转换为日期描述，解析失败时原样返回
     */
    public static String getDateTimeInfo(String timestamp) {
        String dateString = timestamp;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date = df.parse(timestamp);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date1 = df1.parse(timestamp);
            Calendar calendar = Calendar.getInstance();
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTime(date1);
            int otherDay = calendar.get(Calendar.DAY_OF_YEAR);
            // Same day-difference rule as getTimeInfo(String). Only a difference of 0 gets the "今天"
            // label.
            int toDay = daysBeforeToday(date1);
            // Only today gets a label; yesterday and tomorrow fall to the default and show month
            // and day.
            switch (toDay) {
                case 0:
                    dateString = "今天";
                    break;
                default:
                    df = new SimpleDateFormat("M月d日", Locale.getDefault());
                    dateString = df.format(date);
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * to long time
     *
     * @param date string type,such as 2011-11-11 10:30:00
     * @return the parsed time in milliseconds, or -1 if parsing fails
     */
    public static long getLongTime(String date) {
        // Expects the full yyyy-MM-dd HH:mm:ss form; text without seconds fails to parse and
        // returns -1.
        SimpleDateFormat cal = new SimpleDateFormat(defaultFormat,Locale.getDefault());
        try {
            return cal.parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * 当前日期印多少天返回Millis
     */
    public static long getBeforeDayMillis(int day) {
        Calendar cal = Calendar.getInstance();
        // Moves back the given number of days from now and keeps the current time of day; a
        // negative count moves forward.
        cal.add(Calendar.DAY_OF_YEAR, -day);
        return cal.getTimeInMillis();
    }

    /**
     * 输入的时间是周几
     * @param datetime 格式yyyy-MM-dd HH:mm:ss
     */
    public static int getWeek(String datetime) {
        // If parsing fails the stack trace is printed and cal keeps the current time, so the
        // weekday of now is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //此处，星期日是1
        int date = 0;
        // Maps Calendar.DAY_OF_WEEK, Sunday 1 through Saturday 7, onto Monday 0 through Sunday 6:
        // Wednesday (4) gives 2 and Sunday (1) gives 6.
        date = cal.get(Calendar.DAY_OF_WEEK) == 1 ? 6 : date;
        date = cal.get(Calendar.DAY_OF_WEEK) == 2 ? 0 : date;
        date = cal.get(Calendar.DAY_OF_WEEK) == 3 ? 1 : date;
        date = cal.get(Calendar.DAY_OF_WEEK) == 4 ? 2 : date;
        date = cal.get(Calendar.DAY_OF_WEEK) == 5 ? 3 : date;
        date = cal.get(Calendar.DAY_OF_WEEK) == 6 ? 4 : date;
        date = cal.get(Calendar.DAY_OF_WEEK) == 7 ? 5 : date;
        return date;
    }
}
