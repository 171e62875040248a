package com.my.utils.strings;

import java.util.Locale;

/**
 * Text helpers.
 */
public class StringUtil {
    /** Punctuation that ends a sentence or clause, Chinese and Western. */
    private static final String DOTS = "。，！？；：、.,!?;:";

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Only the digits 0-9, at least one. */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /** Drops everything but letters (any script) and digits, for use in file names and titles. */
    public static String deleteSpecialChar(String str) {
        return str.replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /** A byte count in the largest unit that keeps it at one or more: "512 B", "1.5 KB", "2.3 MB". */
    public static String bytesToHuman(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The length of the first sentence of str, its closing punctuation included; the whole length
     * when no punctuation ends a sentence.
     */
    public static long getFirstDotLocation(String str) {
        for (int i = 0; i < str.length(); i++) {
            // A point before a digit is a decimal point, as in a pause "[1.5秒]", not an end.
            boolean decimal = str.charAt(i) == '.' && i + 1 < str.length() && Character.isDigit(str.charAt(i + 1));
            if (DOTS.indexOf(str.charAt(i)) >= 0 && !decimal) {
                return i + 1;
            }
        }
        return str.length();
    }

    /** str without its closing punctuation; null when nothing else is left. */
    public static String deleLastDot(String str) {
        int end = str.length();
        while (end > 0 && DOTS.indexOf(str.charAt(end - 1)) >= 0) {
            end--;
        }
        return end == 0 ? null : str.substring(0, end);
    }
}
