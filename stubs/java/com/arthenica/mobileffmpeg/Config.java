package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's Config (not served): the return code of a cancelled run and the
 * process-wide statistics callbacks, fed from the "time=" progress of each ffmpeg run. Each setter
 * replaces the callback of its kind.
 */
public class Config {
    public static final int RETURN_CODE_CANCEL = 255;

    private static StatisticsCallback statisticsCallback;
    private static u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170 statisticsCallback2;
    private static u8640u8b77u80a5u7bb4u60bd statistics = new u8640u8b77u80a5u7bb4u60bd();

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void 噗趱敼損哳(u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170 callback) {
        statisticsCallback2 = callback;
    }

    /** Starts the statistics afresh for the next run. */
    public static void resetStatistics() {
        statistics = new u8640u8b77u80a5u7bb4u60bd();
    }

    static void statistics(int time) {
        u8640u8b77u80a5u7bb4u60bd current = statistics;
        current.time = time;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(current);
        }
        u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170 callback2 = statisticsCallback2;
        if (callback2 != null) {
            callback2.鼾觛项塘灅荩钭蘸烞愯堣(current);
        }
    }
}
