package toolkit.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes unique names for the files the audio tools write, and unique numeric ids. Each one comes
 * from the current time in milliseconds; two calls in the same millisecond get successive values,
 * so no name is handed out twice while the app runs.
 */
public class NameGenerator {
    private static long lastMillis;

    private static synchronized long nextMillis() {
        long now = System.currentTimeMillis();
        lastMillis = now > lastMillis ? now : lastMillis + 1;
        return lastMillis;
    }

    /** A file name without extension, from the time, e.g. "20240105_093012_123". */
    public static String generateName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(nextMillis()));
    }

    public static String generate() {
        return generateName();
    }

    /** An id of digits only, e.g. "20240105093012123", so it can stand as a JSON number. */
    public static String generateId() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(nextMillis()));
    }
}
