package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Statistics (not served): how far the running command has got. */
public class Statistics {
    int time;

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
