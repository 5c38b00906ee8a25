/*
 * Formats an hour of the day on a 12-hour clock; the caller passes in the am and pm marker
 * strings.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

/**
 * 12-hour clock texts for an hour of the day (0 to 23).
 */
public final class DateUtils {
    private DateUtils() {
    }

    /**
     * The marker of the half of the day: pm from 12 on, am before.
     */
    public static String getAMPM(int hour, String pm, String am) {
        // hour % 24 is taken first, so 36 acts as 12 and gives pm.
        return hour % 24 >= 12 ? pm : am;
    }

    /**
     * The hour on a 12-hour clock followed by its marker: 0 gives "12AM", 13 gives "1PM".
     */
    public static String getHour12H(int hour, String pm, String am) {
        // 12 stays 12 and 23 becomes 11, giving 12PM and 11PM; the marker comes from the full
        // hour.
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return hour12 + getAMPM(hour, pm, am);
    }
}
