/*
 * Maps weather icon names to background drawable ids, and wind directions to wind background
 * drawables. Icon names that contain "nt" are matched against a night table, and all others
 * against a day table. Matching is by exact string comparison, and several names share one
 * drawable. Wind backgrounds are not listed in code but are looked up by resource name at run
 * time. Both methods return 0 when nothing matches, and the class holds no state.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;

import mobi.cylerix.instaweather.watchface.R;

public final class WeatherBackgroundUtils {

    /**
     * Returns a drawable id for a condition name. It returns 0 when the name is null, blank or not
     * in the tables, so callers must treat 0 as no background. Matching is case-sensitive and
     * whitespace is trimmed only for the blank check, so " rain" yields 0.
     */
    public static int getWeatherBackgroundImageResource(final String iconName) {
        int weatherBackgroundResourceId = 0;
        // Return 0 if the icon name was empty.
        if (iconName == null || iconName.trim().equals("")) {
            return weatherBackgroundResourceId;
        }
        // Any name with "nt" anywhere goes to the night table and is compared only with night
        // names. For example "nt_rain" gives the night rain drawable, while a name holding "nt"
        // that is not listed here stays 0.
        if (iconName.contains("nt")) {
            // At night, sunny and unknown reuse the clear drawable.
            if (iconName.equals("nt_clear") || iconName.equals("nt_sunny") || iconName.equals("nt_unknown")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_clear;
            }
            else if (iconName.equals("nt_partlycloudy")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_partly_cloudy;
            }
            else if (iconName.equals("nt_mostlysunny")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_mostlysunny;
            }
            else if (iconName.equals("nt_hazy")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_hazy;
            }
            else if (iconName.equals("nt_mostlycloudy") || iconName.equals("nt_partlysunny")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_mostlycloudy;
            }
            else if (iconName.equals("nt_cloudy")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_cloudy;
            }
            else if (iconName.equals("nt_chancesleet")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_chancesleet;
            }
            else if (iconName.equals("nt_chanceflurries") || iconName.equals("nt_chancesnow")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_chanceflurries;
            }
            else if (iconName.equals("nt_chancerain")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_chancerain;
            }
            else if (iconName.equals("nt_rain")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_rain;
            }
            else if (iconName.equals("nt_tstorms")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_tstorms;
            }
            else if (iconName.equals("nt_sleet")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_sleet;
            }
            else if (iconName.equals("nt_flurries") || iconName.equals("nt_snow")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_snow;
            }
            else if (iconName.equals("nt_fog")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_fog;
            }
            else if (iconName.equals("nt_chancetstorms")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_nt_chancetstorms;
            }
        } else {
            // In the day table, unknown also falls back to clear.
            if (iconName.equals("clear") || iconName.equals("unknown")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_clear;
            }
            else if (iconName.equals("sunny")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_sunny;
            }
            else if (iconName.equals("mostlysunny")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_mostlysunny;
            }
            else if (iconName.equals("partlycloudy")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_partlycloudy;
            }
            else if (iconName.equals("hazy")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_hazy;
            }
            else if (iconName.equals("mostlycloudy") || iconName.equals("partlysunny")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_mostlycloudy;
            }
            else if (iconName.equals("cloudy")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_cloudy;
            }
            else if (iconName.equals("chancesleet")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_chancesleet;
            }
            else if (iconName.equals("chanceflurries") || iconName.equals("chancesnow")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_chanceflurries;
            }
            else if (iconName.equals("chancerain")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_chancerain;
            }
            else if (iconName.equals("rain")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_rain;
            }
            else if (iconName.equals("tstorms")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_tstrom;
            }
            else if (iconName.equals("sleet")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_sleet;
            }
            else if (iconName.equals("flurries")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_flurries;
            }
            else if (iconName.equals("snow")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_snow;
            }
            else if (iconName.equals("fog")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_fog;
            }
            else if (iconName.equals("chancetstorms")) {
                weatherBackgroundResourceId = R.drawable.weather_bg_chancetstorms;
            }
        }

        // Still 0 when no branch matched.
        return weatherBackgroundResourceId;
    }

    /**
     * Builds a drawable name from the direction, so 45 gives "wind_background_45", and resolves it
     * by name in the app's package. getIdentifier returns 0 when no drawable has that name, so
     * only directions that have a matching drawable resolve.
     */
    public static int getWindBackgroundImageResource(final Context context, final int direction) {
        return context.getResources().getIdentifier("wind_background_" + direction, "drawable", context.getPackageName());
    }
}
