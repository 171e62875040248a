package toolkit.common.util.text;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Checks on text the app receives or the user types: empty and blank values, names that can
 * become file names, numbers, phone numbers, time stamps and local audio paths.
 */
public class FormatChecker {

    /** Characters that no file name may hold on Android's storage. */
    private static final Pattern FILE_NAME_INVALID = Pattern.compile("[\\\\/:*?\"<>|\\r\\n\\t]");

    /** A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    /** True for text that holds something: not null and not "". */
    public static boolean hasValue(CharSequence value) {
        return !isEmpty(value);
    }

    /** True for null, "" or text of whitespace only. */
    public static boolean isBlank(CharSequence value) {
        return value == null || value.toString().trim().length() == 0;
    }

    /** True when no path was chosen (null or ""). */
    public static boolean isEmptyPath(String path) {
        return isEmpty(path);
    }

    public static boolean isAudioPathEmpty(String path) {
        return isEmptyPath(path);
    }

    /** True for a non-blank name that holds none of the characters a file name can't hold. */
    public static boolean isValidName(String name) {
        return !isBlank(name) && !FILE_NAME_INVALID.matcher(name).find();
    }

    public static boolean containsSpace(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** True when every character is ASCII, so the text holds no Chinese or other wide characters. */
    public static boolean isAsciiOnly(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes text usable as a file name: each character a file name can't hold becomes '_', so
     * the length stays the same.
     */
    public static String toFileName(String text) {
        if (text == null) {
            return null;
        }
        return FILE_NAME_INVALID.matcher(text).replaceAll("_");
    }

    /**
     * The name of the file a path points to, without its directory and extension, e.g.
     * "/sdcard/works/hello.mp3" gives "hello". A null path gives null.
     */
    public static String formatName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** True for a non-empty text of decimal digits only, e.g. "2"; false for "" or "-1". */
    public static boolean isNumeric(String value) {
        if (isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPhoneNumber(String value) {
        return value != null && PHONE_NUMBER.matcher(value.trim()).matches();
    }

    /**
     * Whether a Unix time in seconds, as text, is over: true when it is missing or not later
     * than now.
     */
    public static boolean isExpired(String seconds) {
        if (isBlank(seconds)) {
            return true;
        }
        return Long.parseLong(seconds.trim()) <= System.currentTimeMillis() / 1000;
    }

    /**
     * Whether a path names a local audio file the player and the converters can open: a
     * non-empty path on this device (not a URL) that ends in a file name, not a directory.
     */
    public static boolean isLocalAudio(String path) {
        return !isBlank(path) && !path.contains("://") && !path.endsWith(File.separator);
    }

    public static boolean isSupported(String path) {
        return isLocalAudio(path);
    }

    public static boolean isSupportedFormat(String path) {
        return isLocalAudio(path);
    }

    public static boolean isFormatSupported(String path) {
        return isLocalAudio(path);
    }
}
