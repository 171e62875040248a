package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg entry (not served; its native code can't run here). It runs
 * Debian's ffmpeg on the same arguments and answers its real return code.
 */
public class FFmpeg {

    /** Runs the command on this thread and returns ffmpeg's return code. */
    public static int execute(String command) {
        return Execution.ffmpeg(command).returnCode;
    }

    /** Stops the running commands; they return {@link Config#RETURN_CODE_CANCEL}. */
    public static void cancel() {
        Execution.cancelAll();
    }
}
