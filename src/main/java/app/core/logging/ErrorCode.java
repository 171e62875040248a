/*
 * Enumerates error codes, each carrying a fixed human-readable message.
 */
package app.core.logging;

public enum ErrorCode {

    ACCESS_IS_DENIED("Access is denied");

    String message;

    ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
