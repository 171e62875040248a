package com.arthenica.mobileffmpeg;

/**
 * Part of the mobile-ffmpeg stand-in (not served); the class keeps the name its callers give it.
 * The statistics handed to the callbacks set with {@code Config.噗趱敼損哳}.
 */
public class u8640u8b77u80a5u7bb4u60bd extends Statistics {

    /** Position reached in the output, in milliseconds. */
    public int 棞佹掰檅嬚挋戸澀景鑯琿() {
        return getTime();
    }
}
