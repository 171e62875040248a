/*
 * Defines the contract for structured log sinks: keyed writes plus nested sections opened and
 * closed by title, with a nesting depth that subclasses maintain. A static helper renders one byte
 * as eight binary digits. It converts the byte to hex, takes the two low hex digits and maps each
 * through a table to four bits.
 */
package app.core.logging;

import java.util.HashMap;

public abstract class LogSink {
    /**
     * Current section nesting level, updated by subclasses as sections open and close.
     */
    protected int depth;


    /**
     * Lowercase keys match the digits Integer.toHexString emits.
     */
    private static HashMap<String, String> nibbleBits = new HashMap<String, String>();

    static {
        nibbleBits.put("0", "0000");
        nibbleBits.put("1", "0001");
        nibbleBits.put("2", "0010");
        nibbleBits.put("3", "0011");
        nibbleBits.put("4", "0100");
        nibbleBits.put("5", "0101");
        nibbleBits.put("6", "0110");
        nibbleBits.put("7", "0111");
        nibbleBits.put("8", "1000");
        nibbleBits.put("9", "1001");
        nibbleBits.put("a", "1010");
        nibbleBits.put("b", "1011");
        nibbleBits.put("c", "1100");
        nibbleBits.put("d", "1101");
        nibbleBits.put("e", "1110");
        nibbleBits.put("f", "1111");
    }

    public static String toBits(byte b) {
        String first = null;
        String last = null;
        // Negative bytes sign-extend to eight digits (-1 gives ffffffff), while non-negative bytes
        // give one or two digits.
        String hex = Integer.toHexString(b);

        try {
            // Only the last two digits carry the byte, for example -96 gives ffffffa0, whose
            // digits a and 0 map to 10100000.
            if (hex.length() == 8) {
                first = hex.substring(6, 7);
                last = hex.substring(7, 8);

            } else if (hex.length() == 2) {
                first = hex.substring(0, 1);
                last = hex.substring(1, 2);
            } else if (hex.length() == 1) {
                first = "0";
                last = hex.substring(0, 1);
            }

        }catch (StringIndexOutOfBoundsException ex){
            return "";
        }

        return nibbleBits.get(first) + nibbleBits.get(last);
    }

    @Override
    public abstract String toString();

    public abstract void write(String key, String value);

    public abstract void openSection(String title, String value);

    public abstract void closeSection(String title);

    public abstract void openSection(String title, int value);

    public abstract void write(String title, boolean value);

    public abstract void openSection(String title, boolean value);

    public abstract void write(String key, int value);
}
