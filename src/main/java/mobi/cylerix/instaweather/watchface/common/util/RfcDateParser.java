/*
 * Turns an RFC 822 date string into a Date, returning null rather than throwing for null or
 * malformed input.
 */
package mobi.cylerix.instaweather.watchface.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses RFC 822 date-times such as "Tue, 15 Dec 2026 00:13:55 -0800".
 */
public final class RfcDateParser {
    private RfcDateParser() {
    }

    /**
     * Returns null for null or unreadable text.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Locale.US keeps English day and month names readable under any device locale, and Z
            // accepts a numeric offset such as -0800. A new formatter per call means none is
            // shared, since SimpleDateFormat is not thread-safe. parse reads from the start and
            // may stop early, so text after a valid date is ignored.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
