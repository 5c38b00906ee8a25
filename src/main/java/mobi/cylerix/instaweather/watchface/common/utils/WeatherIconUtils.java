/*
 * Turns forecast condition codes into drawable resource ids. A code is mapped to an icon base
 * name, the caller's alias is put in front, and the result is resolved by name against the app's
 * drawables at run time. Wind icons skip the mapping and use the lower-cased code after a wind_
 * prefix.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.content.Context;

public final class WeatherIconUtils {
    /**
     * With alias "a_" and forecast "nt_fog", this looks up "a_weather_icon_night_15";
     * getIdentifier returns 0 when no such drawable exists. When the mapping returns null, string
     * concatenation puts the text "null" into the name.
     */
    public static int getWeatherIconImageResource(Context context, String weatherIconAlias, String weatherForecast) {
        return context.getResources().getIdentifier(weatherIconAlias + getWeatherIconName(weatherForecast), "drawable", context.getPackageName());
    }

    /**
     * No name mapping happens here: forecast "Rain" with alias "x_" looks up "x_wind_rain".
     * weatherForecast must be non-null, since toLowerCase is called on it directly.
     */
    public static int getWindIconImageResource(Context context, String windIconAlias, String weatherForecast) {
        return context.getResources().getIdentifier(windIconAlias + "wind_" + weatherForecast.toLowerCase(), "drawable", context.getPackageName());
    }

    /**
     * Null and blank codes map to the no-data icon. Trimming is used only for the blank test, so "
     * rain " with spaces matches no case and returns null, as does any unknown code. Matches are
     * exact and case-sensitive.
     */
    private static String getWeatherIconName(String weatherForecast) {
        if (weatherForecast == null) {
            return "weather_icon_no_data";
        } else if (weatherForecast.trim().equals("")) {
            return "weather_icon_no_data";
        } else if (weatherForecast.contains("nt")) {
            if (weatherForecast.equals("nt_clear") ||
                    weatherForecast.equals("nt_sunny") ||
                    weatherForecast.equals("nt_unknown")) {
                return "weather_icon_night_1";
            } else if (weatherForecast.equals("nt_mostlysunny") ||
                    weatherForecast.equals("nt_partlycloudy")) {
                return "weather_icon_night_2";
            } else if (weatherForecast.equals("nt_hazy") ||
                    weatherForecast.equals("nt_mostlycloudy") ||
                    weatherForecast.equals("nt_partlysunny")) {
                return "weather_icon_night_3";
            } else if (weatherForecast.equals("nt_cloudy")) {
                // Cloudy, chance of rain, rain, storms, sleet and snow share one icon for day and
                // night. Only the clear, mostly sunny, hazy, chance of sleet, chance of snow, fog
                // and chance of storms groups have separate night icons.
                return "weather_icon_cloud";
            } else if (weatherForecast.equals("nt_chancesleet")) {
                return "weather_icon_night_7";
            } else if (weatherForecast.equals("nt_chanceflurries") ||
                    weatherForecast.equals("nt_chancesnow")) {
                return "weather_icon_night_8";
            } else if (weatherForecast.equals("nt_chancerain")) {
                return "weather_icon_chancerain";
            } else if (weatherForecast.equals("nt_rain")) {
                return "weather_icon_rain";
            } else if (weatherForecast.equals("nt_tstorms")) {
                return "weather_icon_storms";
            } else if (weatherForecast.equals("nt_sleet")) {
                return "weather_icon_sleet";
            } else if (weatherForecast.equals("nt_flurries") ||
                    weatherForecast.equals("nt_snow")) {
                return "weather_icon_snow";
            } else if (weatherForecast.equals("nt_fog")) {
                return "weather_icon_night_15";
            } else if (weatherForecast.equals("nt_chancetstorms")) {
                return "weather_icon_night_22";
            } else {
                return null;
            }
        } else {
            // Day codes are the night codes without the "nt_" prefix, and they return day_ names
            // wherever the night branch returns night_ names.
            if (weatherForecast.equals("clear") ||
                    weatherForecast.equals("sunny") ||
                    weatherForecast.equals("unknown")) {
                return "weather_icon_day_1";
            } else if (weatherForecast.equals("mostlysunny") ||
                    weatherForecast.equals("partlycloudy")) {
                return "weather_icon_day_2";
            } else if (weatherForecast.equals("hazy") ||
                    weatherForecast.equals("mostlycloudy") ||
                    weatherForecast.equals("partlysunny")) {
                return "weather_icon_day_3";
            } else if (weatherForecast.equals("cloudy")) {
                return "weather_icon_cloud";
            } else if (weatherForecast.equals("chancesleet")) {
                return "weather_icon_day_7";
            } else if (weatherForecast.equals("chanceflurries") ||
                    weatherForecast.equals("chancesnow")) {
                return "weather_icon_day_8";
            } else if (weatherForecast.equals("chancerain")) {
                return "weather_icon_chancerain";
            } else if (weatherForecast.equals("rain")) {
                return "weather_icon_rain";
            } else if (weatherForecast.equals("tstorms")) {
                return "weather_icon_storms";
            } else if (weatherForecast.equals("sleet")) {
                return "weather_icon_sleet";
            } else if (weatherForecast.equals("flurries") ||
                    weatherForecast.equals("snow")) {
                return "weather_icon_snow";
            } else if (weatherForecast.equals("fog")) {
                return "weather_icon_day_15";
            } else if (weatherForecast.equals("chancetstorms")) {
                return "weather_icon_day_22";
            } else {
                return null;
            }
        }
    }
}
