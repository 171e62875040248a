package com.my.utils;

/**
 * Number parsing that never throws.
 */
public class NumberUtil {

    /** The integer in str, or 0 when str is null or not a number. */
    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    /** The integer in str (surrounding spaces allowed), or defValue when there is none. */
    public static int parseInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
