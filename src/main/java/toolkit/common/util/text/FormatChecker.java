package toolkit.common.util.text;

/**
 * Checks on text the app receives or the user types.
 */
public class FormatChecker {

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }
}
