/*
 * Appends an int and then the closing text to the caller's builder, which keeps both, and returns
 * the builder's whole text.
 */
package app.util;

/** The last step of a data class's toString: its last field and the closing text. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String completeToString(StringBuilder builder, int value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
