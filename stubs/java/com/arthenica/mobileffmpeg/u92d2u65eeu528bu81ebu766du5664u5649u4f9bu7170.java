package com.arthenica.mobileffmpeg;

/**
 * Part of the mobile-ffmpeg stand-in (not served); the name is kept as its callers spell it. The
 * statistics callback set with {@code Config.噗趱敼損哳}: told of each progress update.
 */
public interface u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170 {
    void 鼾觛项塘灅荩钭蘸烞愯堣(u8640u8b77u80a5u7bb4u60bd newStatistics);
}
