package com.arthenica.mobileffmpeg.util;

/** Stand-in for mobile-ffmpeg's SingleExecuteCallback (not served): a command's result. */
public interface SingleExecuteCallback {
    void apply(int returnCode, String executeOutput);
}
