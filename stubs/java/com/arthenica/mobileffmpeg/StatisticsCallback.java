package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's StatisticsCallback (not served): told of each progress update. */
public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
