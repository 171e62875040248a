package com.arthenica.mobileffmpeg;

/**
 * Part of the mobile-ffmpeg stand-in (not served); the names are kept as its callers spell them.
 * Runs a command on the calling thread.
 */
public class u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2 {

    /** Runs the command with Debian's ffmpeg and returns its return code. */
    public static int 婡锉窦(String command) {
        return FFmpeg.execute(command);
    }
}
