/*
 * Turns a country code into the upper-cased text of the string resource named after that code, and
 * returns "US" when the app has no such resource.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.content.Context;

public final class WundergroundUtils {
    public static String getCountry(Context context, String wundergroundCountryCode) {
        String countryCode = "US";
        // The code is upper-cased before lookup, so "de" and "DE" find the same resource; it must
        // be non-null. getIdentifier returns 0 when the resource is missing, which keeps the
        // default.
        final int countryNameResId = context.getResources().getIdentifier(wundergroundCountryCode.toUpperCase(), "string", context.getPackageName());
        if (countryNameResId > 0) {
            countryCode = context.getString(countryNameResId).toUpperCase();
        }

        return countryCode;
    }
}
