package com.welretix.texttospeech.common;

import java.util.Locale;

/**
 * Shows a play time or length given in milliseconds as "mm:ss", or "h:mm:ss" from one hour on,
 * e.g. 65000 gives "01:05" and 3725000 gives "1:02:05". A negative time shows as "00:00".
 */
public class DurationUtils {

    public static String formatDuration(int millis) {
        long seconds = Math.max(0, millis) / 1000L;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    public static String format(int millis) {
        return formatDuration(millis);
    }

    /**
     * The same formatting, for the screens that reach it as {@code DurationUtils.DurationListener}.
     */
    public static class DurationListener {

        public static String formatDuration(int millis) {
            return DurationUtils.formatDuration(millis);
        }
    }
}
