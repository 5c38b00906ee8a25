/*
 * A NullPointerException subtype carrying a caller-supplied message; it cannot be subclassed
 * further.
 */
package app.core.unit;

public final class NullValueException extends NullPointerException {
    public NullValueException(String message) {
        super(message);
    }
}
