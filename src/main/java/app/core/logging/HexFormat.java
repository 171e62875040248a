/*
 * Formats numbers as lowercase hexadecimal text with a 0x prefix.
 */
package app.core.logging;

public class HexFormat {

    public static String toHex(long i) {
        return "0x" + Long.toHexString(i);
    }

    /**
     * The byte is widened to int first, so negative values sign-extend: -1 yields 0xffffffff.
     */
    public static String toHex(byte i) {
        return "0x" + Integer.toHexString(i);
    }
}
