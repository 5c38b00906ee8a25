/*
 * Turns condition codes into drawable resource ids by building a resource name and looking it up
 * in the app's own package. Weather codes are first mapped to a shared icon name by
 * getWeatherIconName, so several codes share one drawable. Wind codes are put into the name
 * unchanged.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;

public final class WeatherIconUtils {

    /**
     * The prefix is put before the mapped name, so the caller can pick an icon set; the prefix
     * "a_" with the code "rain" looks up "a_weather_icon_rain". An unmapped code makes the name
     * the prefix followed by "null". getIdentifier returns 0 when no drawable has that name.
     */
    public static int getWeatherIconImageResource(final Context context,
                                                  final String prefix,
                                                  final String icon) {
        return context.getResources().getIdentifier(prefix + getWeatherIconName(icon), "drawable", context.getPackageName());
    }

    public static int getWindIconImageResource(final Context context,
                                               final String prefix,
                                               final String icon) {

        // No mapping is done here: the code "N" with the prefix "a_" looks up "a_wind_N", and a
        // null code gives "wind_null".
        return context.getResources().getIdentifier(prefix + "wind_" + icon, "drawable", context.getPackageName());
    }

    /**
     * Returns a drawable name with no prefix, or null for any code not listed below. Matching is
     * exact and case-sensitive, so "Rain" and " rain" give null.
     */
    private static String getWeatherIconName(final String icon) {
        String result = null;

        if (icon == null) {
            result = "weather_icon_no_data";
        } else if (icon.trim().equals("")) {
            result = "weather_icon_no_data";
        } else {
            // Any code that contains "nt" anywhere takes the night branch, not only codes that
            // start with "nt_". A code that contains "nt" but has no "nt_" entry gives null.
            if (icon.contains("nt")) {
                // Night codes mostly map to night_ icons. Cloudy, chance of rain, rain, storms,
                // sleet and snow use the same icons as the day codes.
                if (icon.equals("nt_clear") || icon.equals("nt_sunny") || icon.equals("nt_unknown")) {
                    result = "weather_icon_night_1";
                } else if (icon.equals("nt_mostlysunny") || icon.equals("nt_partlycloudy")) {
                    result = "weather_icon_night_2";
                } else if (icon.equals("nt_hazy") || icon.equals("nt_mostlycloudy") || icon.equals("nt_partlysunny")) {
                    result = "weather_icon_night_3";
                } else if (icon.equals("nt_cloudy")) {
                    result = "weather_icon_cloud";
                } else if (icon.equals("nt_chancesleet")) {
                    result = "weather_icon_night_7";
                } else if (icon.equals("nt_chanceflurries") || icon.equals("nt_chancesnow")) {
                    result = "weather_icon_night_8";
                } else if (icon.equals("nt_chancerain")) {
                    result = "weather_icon_chancerain";
                } else if (icon.equals("nt_rain")) {
                    result = "weather_icon_rain";
                } else if (icon.equals("nt_tstorms")) {
                    result = "weather_icon_storms";
                } else if (icon.equals("nt_sleet")) {
                    result = "weather_icon_sleet";
                } else if (icon.equals("nt_flurries") || icon.equals("nt_snow")) {
                    result = "weather_icon_snow";
                } else if (icon.equals("nt_fog")) {
                    result = "weather_icon_night_15";
                } else if (icon.equals("nt_chancetstorms")) {
                    result = "weather_icon_night_22";
                }
            } else {
                // These day codes mirror the night list without the "nt_" prefix. The day_ icons
                // take the place of the night_ ones.
                if (icon.equals("clear") || icon.equals("sunny") || icon.equals("unknown")) {
                    result = "weather_icon_day_1";
                } else if (icon.equals("mostlysunny") || icon.equals("partlycloudy")) {
                    result = "weather_icon_day_2";
                } else if (icon.equals("hazy") || icon.equals("mostlycloudy") || icon.equals("partlysunny")) {
                    result = "weather_icon_day_3";
                } else if (icon.equals("cloudy")) {
                    result = "weather_icon_cloud";
                } else if (icon.equals("chancesleet")) {
                    result = "weather_icon_day_7";
                } else if (icon.equals("chanceflurries") || icon.equals("chancesnow")) {
                    result = "weather_icon_day_8";
                } else if (icon.equals("chancerain")) {
                    result = "weather_icon_chancerain";
                } else if (icon.equals("rain")) {
                    result = "weather_icon_rain";
                } else if (icon.equals("tstorms")) {
                    result = "weather_icon_storms";
                } else if (icon.equals("sleet")) {
                    result = "weather_icon_sleet";
                } else if (icon.equals("flurries") || icon.equals("snow")) {
                    result = "weather_icon_snow";
                } else if (icon.equals("fog")) {
                    result = "weather_icon_day_15";
                } else if (icon.equals("chancetstorms")) {
                    result = "weather_icon_day_22";
                }
            }
        }

        return result;
    }
}
