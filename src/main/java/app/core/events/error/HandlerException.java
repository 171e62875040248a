package app.core.events.error;

/**
 * Thrown by an EventHandler that could not store or update an entry.
 */
public class HandlerException extends Exception {

    public HandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
