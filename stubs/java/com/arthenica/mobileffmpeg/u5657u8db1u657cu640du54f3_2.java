package com.arthenica.mobileffmpeg;

/**
 * Part of the mobile-ffmpeg stand-in (not served); the names are kept as its callers spell them.
 * Reads a media file's information before a command works on it.
 */
public class u5657u8db1u657cu640du54f3_2 {

    /** The file's information from ffprobe, or null when ffprobe can't read it. */
    public static MediaInformation 溌錌婳儷藔堫滷鯺钠繰霐冔(String path) {
        return FFprobe.getMediaInformation(path);
    }
}
