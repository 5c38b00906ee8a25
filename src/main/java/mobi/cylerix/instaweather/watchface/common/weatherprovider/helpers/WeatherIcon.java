/*
 * Translates the condition codes of several weather services into one shared set of icon name
 * strings. Each static method takes one service's code (an int, a file name, a condition keyword
 * or a prefixed pictocode) and returns one of the constants declared at the top, except that the
 * OpenWeatherMap method can also return null. The methods keep no state, so they can be called in
 * any order and from any thread. They handle unknown input differently: most fall back to
 * CLOUDY_ICON, the MET method falls back to DAY_CLEAR_ICON, and the Apple, Foreca and MET methods
 * throw NullPointerException on a null code.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only static constants and static mapping methods, and its private constructor means it
 * cannot be instantiated from outside the class.
 */
public final class WeatherIcon {

    /**
     * These string values are what every mapper below hands back, so changing a value changes the
     * output of every method that returns it. Sky states such as clear, mostly sunny, partly
     * cloudy and fog have separate DAY_ and NIGHT_ constants. RAIN_ICON, SNOW_ICON, SLEET_ICON,
     * STORMS_ICON, WIND_ICON, HAIL_ICON, TORNADO_ICON and CLOUDY_ICON have one name for both, so a
     * mapper only needs day or night information for the sky states.
     */
    public static final String STORMS_ICON = "icon_storms";
    public static final String TORNADO_ICON = "icon_tornado";
    public static final String WIND_ICON = "icon_wind";
    public static final String HAIL_ICON = "icon_hail";
    public static final String DAY_CHANCE_STORMS_ICON = "icon_day_chance_storms";
    public static final String NIGHT_CLEAR_ICON = "icon_night_clear";
    public static final String NIGHT_CHANCE_SNOW_ICON = "icon_night_chance_snow";
    public static final String NIGHT_MOSTLY_SUNNY_ICON = "icon_night_mostly_sunny";
    public static final String DAY_CHANCE_SLEET_ICON = "icon_day_chance_sleet";
    public static final String DAY_MOSTLY_SUNNY_ICON = "icon_day_mostly_sunny";
    public static final String NIGHT_PARTLY_CLOUDY_ICON = "icon_night_partly_cloudy";
    public static final String NIGHT_FOG_ICON = "icon_night_fog";
    public static final String DAY_CHANCE_SNOW_ICON = "icon_day_chance_snow";
    public static final String DAY_CLEAR_ICON = "icon_day_clear";
    public static final String DAY_PARTLY_CLOUDY_ICON = "icon_day_partly_cloudy";
    /**
     * CHANCE_RAIN_ICON has no day or night variant and is returned only by the Foreca and MET
     * mappers. The AccuWeather chance-of-rain codes use RAIN_ICON instead.
     */
    public static final String CHANCE_RAIN_ICON = "icon_chance_rain";
    public static final String DAY_FOG_ICON = "icon_day_fog";
    public static final String NIGHT_CHANCE_SLEET_ICON = "icon_night_chance_sleet";
    public static final String RAIN_ICON = "icon_rain";
    public static final String SLEET_ICON = "icon_sleet";
    public static final String SNOW_ICON = "icon_snow";
    public static final String NIGHT_CHANCE_STORMS_ICON = "icon_night_chance_storms";
    public static final String CLOUDY_ICON = "icon_cloudy";

    // region Icon Name:

    @Retention(RetentionPolicy.SOURCE)
    public @interface Icons {

    }

    // endregion

    private WeatherIcon() {

    }

    // region Get Project Icon Name From:

    public static String getProjectIconNameFromAccuWeather(int code) {
        // Codes that share an icon are stacked as fall-through labels. Codes 1 to 6 give DAY_
        // variants and codes 33 to 38 give NIGHT_ variants, so the code itself carries day or
        // night and no separate flag is needed. Any code without a label reaches the default and
        // gives CLOUDY_ICON. That includes 7 to 10, 27, 28, 0, negative values and anything above
        // 44.
        switch (code) {
            // Sunny
            case 1: {
                return DAY_CLEAR_ICON;
            }

            // Mostly Sunny
            case 2:
            case 3:
            case 4: {
                return DAY_MOSTLY_SUNNY_ICON;
            }

            // Fog
            case 5: {
                return DAY_FOG_ICON;
            }

            // Cloudy
            case 6: {
                // Code 6 gives the day partly-cloudy icon. In this method, CLOUDY_ICON is produced
                // only by the default branch.
                return DAY_PARTLY_CLOUDY_ICON;
            }

            // Fog
            case 11: {
                return DAY_FOG_ICON;
            }

            // Rain
            case 12:
            case 13:
            case 14: {
                return RAIN_ICON;
            }

            // Storms
            case 15:
            case 16:
            case 17: {
                return STORMS_ICON;
            }

            // Rain
            case 18: {
                return RAIN_ICON;
            }

            // Snow
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                return SNOW_ICON;
            }

            // Sleet
            case 25: {
                return SLEET_ICON;
            }

            // Hail
            case 26: {
                return HAIL_ICON;
            }

            // Sleet
            case 29: {
                return SLEET_ICON;
            }

            // Hot
            case 30: {
                // Codes 30 and 31, labelled Hot and Cold, have no sky state of their own, so they
                // reuse the clear icons: 30 gets the day one and 31 the night one.
                return DAY_CLEAR_ICON;
            }

            // Cold
            case 31: {
                return NIGHT_CLEAR_ICON;
            }

            // Wind
            case 32: {
                return WIND_ICON;
            }

            // Clear
            case 33: {
                return NIGHT_CLEAR_ICON;
            }

            // Mostly Clear
            case 34: {
                return NIGHT_MOSTLY_SUNNY_ICON;
            }

            // Partly Cloudy
            case 35: {
                return NIGHT_PARTLY_CLOUDY_ICON;
            }

            // Intermittent Clouds
            case 36: {
                return NIGHT_MOSTLY_SUNNY_ICON;
            }

            // Hazy
            case 37: {
                return NIGHT_FOG_ICON;
            }

            // Partly Cloudy
            case 38: {
                return NIGHT_PARTLY_CLOUDY_ICON;
            }

            // Chance of Rain
            case 39:
            case 40: {
                // The chance-of codes 39 to 44 reuse the plain RAIN_ICON, STORMS_ICON and
                // SNOW_ICON. For example, code 40 and code 12 produce the same name.
                return RAIN_ICON;
            }

            // Chance of Storms
            case 41:
            case 42: {
                return STORMS_ICON;
            }

            // Chance of Snow
            case 43:
            case 44: {
                return SNOW_ICON;
            }

            // Cloudy
            default: {
                // Every unlisted code ends here. A new code therefore needs its own case above, or
                // it will show CLOUDY_ICON without any error.
                return CLOUDY_ICON;
            }
        }
    }

    /**
     * Compares the whole string, case-sensitively, against a chain of file names using
     * String.equals, and returns from the first branch that matches. For most sky-state names, the
     * form ending in n.png picks the NIGHT_ constant: "fog.png" gives DAY_FOG_ICON and "fogn.png"
     * gives NIGHT_FOG_ICON. Precipitation names send both forms to the same single icon, for
     * example "rain.png" and "rainn.png" to RAIN_ICON. "na.png" has its own branch but gives the
     * same result as the final else.
     */
    public static String getProjectIconNameFromAerisWeather(String code) {
        // A null code is caught before any equals call runs on it, and it returns CLOUDY_ICON.
        // That is the same result as any unrecognised name, such as "Clear.png" with a capital
        // letter or a name without the .png suffix.
        if (code == null) {
            return CLOUDY_ICON;

        } else if (code.equals("blizzard.png")
                || code.equals("blizzardn.png")
                || code.equals("blowingsnow.png")
                || code.equals("blowingsnown.png")) {
            // Snow
            return SNOW_ICON;

        } else if (code.equals("clear.png")) {
            // Clear
            return DAY_CLEAR_ICON;

        } else if (code.equals("clearn.png")) {
            // Clear
            return NIGHT_CLEAR_ICON;

        } else if (code.equals("cloudy.png")
                || code.equals("cloudyn.png")) {
            // Cloudy
            return CLOUDY_ICON;

        } else if (code.equals("cloudyw.png")
                || code.equals("cloudywn.png")
                || code.equals("cold.png")
                || code.equals("coldn.png")) {
            // Wind
            return WIND_ICON;

        } else if (code.equals("drizzle.png")
                || code.equals("drizzlen.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("dust.png")
                || code.equals("dustn.png")) {
            // Wind
            return WIND_ICON;

        } else if (code.equals("fair.png")) {
            // Clear
            return DAY_CLEAR_ICON;

        } else if (code.equals("fairn.png")) {
            // Clear
            return NIGHT_CLEAR_ICON;

        } else if (code.equals("drizzlef.png")
                || code.equals("fdrizzle.png")
                || code.equals("fdrizzlen.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("flurries.png")
                || code.equals("flurriesn.png")
                || code.equals("flurriesw.png")
                || code.equals("flurrieswn.png")) {
            // Snow
            return SNOW_ICON;

        } else if (code.equals("fog.png")) {
            // Fog
            return DAY_FOG_ICON;

        } else if (code.equals("fogn.png")) {
            // Fog
            return NIGHT_FOG_ICON;

        } else if (code.equals("freezingrain.png")
                || code.equals("freezingrainn.png")) {
            // Hail
            return HAIL_ICON;

        } else if (code.equals("hazy.png")) {
            // Fog
            return DAY_FOG_ICON;

        } else if (code.equals("hazyn.png")) {
            // Fog
            return NIGHT_FOG_ICON;

        } else if (code.equals("hot.png")) {
            // Clear
            return DAY_CLEAR_ICON;

        } else if (code.equals("mcloudy.png")) {
            // Mostly Clear
            return DAY_MOSTLY_SUNNY_ICON;

        } else if (code.equals("mcloudyn.png")) {
            // Cloudy
            return CLOUDY_ICON;

        } else if (code.equals("mcloudyr.png")
                || code.equals("mcloudyrn.png")
                || code.equals("mcloudyrw.png")
                || code.equals("mcloudyrwn.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("mcloudys.png")
                || code.equals("mcloudysn.png")) {
            // Snow
            return SNOW_ICON;

        } else if (code.equals("mcloudysf.png")) {
            // Partly Cloudy
            return DAY_PARTLY_CLOUDY_ICON;

        } else if (code.equals("mcloudysfn.png")) {
            // Partly Cloudy
            return NIGHT_PARTLY_CLOUDY_ICON;

        } else if (code.equals("mcloudysfw.png")
                || code.equals("mcloudysfwn.png")) {
            // Wind
            return WIND_ICON;

        } else if (code.equals("mcloudysw.png")
                || code.equals("mcloudyswn.png")) {
            // Snow
            return SNOW_ICON;

        } else if (code.equals("mcloudyt.png")
                || code.equals("mcloudytn.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("mcloudytw.png")) {
            // Wind
            return WIND_ICON;

        } else if (code.equals("mcloudytwn.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("mcloudyw.png")
                || code.equals("mcloudywn.png")) {
            // Wind
            return WIND_ICON;

        } else if (code.equals("na.png")) {
            // Cloudy
            return CLOUDY_ICON;

        } else if (code.equals("pcloudy.png")) {
            // Partly Cloudy
            return DAY_MOSTLY_SUNNY_ICON;

        } else if (code.equals("pcloudyn.png")) {
            // Partly Cloudy
            return NIGHT_MOSTLY_SUNNY_ICON;

        } else if (code.equals("pcloudyr.png")
                || code.equals("pcloudyrn.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("pcloudyrw.png")) {
            // Partly Cloudy
            return DAY_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudyrwn.png")) {
            // Partly Cloudy
            return NIGHT_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudys.png")
                || code.equals("pcloudysn.png")) {
            // Snow
            return SNOW_ICON;

        } else if (code.equals("pcloudysf.png")) {
            // Partly Cloudy
            return DAY_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudysfn.png")) {
            // Partly Cloudy
            return NIGHT_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudysfw.png")) {
            // Partly Cloudy
            return DAY_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudysfwn.png")) {
            // Partly Cloudy
            return NIGHT_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudysw.png")) {
            // Partly Cloudy
            return DAY_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudyswn.png")) {
            // Partly Cloudy
            return NIGHT_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudyt.png")
                || code.equals("pcloudytn.png")
                || code.equals("pcloudytw.png")
                || code.equals("pcloudytwn.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("pcloudyw.png")) {
            // Partly Cloudy
            return DAY_PARTLY_CLOUDY_ICON;

        } else if (code.equals("pcloudywn.png")) {
            // Partly Cloudy
            return NIGHT_PARTLY_CLOUDY_ICON;

        } else if (code.equals("rain.png")
                || code.equals("rainn.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("rainandsnow.png")
                || code.equals("rainandsnown.png")
                || code.equals("raintosnow.png")
                || code.equals("raintosnown.png")) {
            // Sleet
            return SLEET_ICON;

        } else if (code.equals("rainw.png")
                || code.equals("rainwn.png")) {
            // Storms
            return STORMS_ICON;

        } else if (code.equals("showers.png")
                || code.equals("showersn.png")
                || code.equals("showersw.png")
                || code.equals("showerswn.png")) {
            // Rain
            return RAIN_ICON;

        } else if (code.equals("sleet.png")
                || code.equals("sleetn.png")
                || code.equals("sleetsnow.png")
                || code.equals("sleetsnown.png")) {
            // Sleet
            return SLEET_ICON;

        } else if (code.equals("smoke.png")) {
            // Fog
            return DAY_FOG_ICON;

        } else if (code.equals("smoken.png")) {
            // Fog
            return NIGHT_FOG_ICON;

        } else if (code.equals("snow.png")
                || code.equals("snown.png")
                || code.equals("snoww.png")
                || code.equals("snowwn.png")
                || code.equals("snowshowers.png")
                || code.equals("snowshowersn.png")
                || code.equals("snowshowersw.png")
                || code.equals("snowshowerswn.png")) {
            // Snow
            return SNOW_ICON;

        } else if (code.equals("snowtorain.png")
                || code.equals("snowtorainn.png")) {
            // Sleet (same as with rainandsnow.png)
            return SLEET_ICON;

        } else if (code.equals("sunny.png")) {
            // Clear
            return DAY_CLEAR_ICON;

        } else if (code.equals("sunnyn.png")) {
            // Clear
            return NIGHT_CLEAR_ICON;

        } else if (code.equals("sunnyw.png")) {
            // Clear
            return DAY_CLEAR_ICON;

        } else if (code.equals("sunnywn.png")) {
            // Clear
            return NIGHT_CLEAR_ICON;

        } else if (code.equals("tstorm.png")
                || code.equals("tstormn.png")
                || code.equals("tstorms.png")
                || code.equals("tstormsn.png")
                || code.equals("tstormsw.png")
                || code.equals("tstormswn.png")) {
            // Storms
            return STORMS_ICON;

        } else if (code.equals("wind.png")
                || code.equals("wind.png")) {
            // Wind
            return WIND_ICON;

        } else if (code.equals("wintrymix.png")
                || code.equals("wintrymixn.png")) {
            // Sleet
            return SLEET_ICON;

        } else {
            // Cloudy
            return CLOUDY_ICON;
        }
    }

    /**
     * Takes the day flag as a separate argument because none of the keywords matched here carries
     * a day or night marker. The flag is consulted only for PartlyCloudy, Clear, Fog and
     * MostlyClear. Every other keyword gives the same icon either way, and single-variant results
     * such as Hot, Smoke, Dust, Haze and MostlyCloudy use the DAY_ constant even when isDay is
     * false.
     */
    public static String getProjectIconNameFromAppleWeather(String code, boolean isDay) {
        // A switch on a String calls hashCode on it, so a null code throws NullPointerException
        // here instead of reaching the default. Matching is exact and case-sensitive, so "clear"
        // is not "Clear" and falls through to CLOUDY_ICON.
        switch (code) {
            // Partly sunny
            case "PartlyCloudy": {
                return isDay ? DAY_PARTLY_CLOUDY_ICON : NIGHT_PARTLY_CLOUDY_ICON;
            }

            // Sunny
            case "Clear": {
                // For example, ("Clear", false) returns NIGHT_CLEAR_ICON and ("Clear", true)
                // returns DAY_CLEAR_ICON.
                return isDay ? DAY_CLEAR_ICON : NIGHT_CLEAR_ICON;
            }

            // Sunny
            case "Hot": {
                return DAY_CLEAR_ICON;
            }

            // Fog
            case "Fog": {
                return isDay ? DAY_FOG_ICON : NIGHT_FOG_ICON;
            }

            // Wind
            case "Windy": {
                return WIND_ICON;
            }

            // Wind
            case "Breezy": {
                return WIND_ICON;
            }

            // Snow
            case "Blizzard": {
                return SNOW_ICON;
            }

            // Fog
            case "Smoke": {
                return DAY_FOG_ICON;
            }

            // Storms
            case "SevereThunderstorm": {
                return STORMS_ICON;
            }

            // Storms
            case "Thunderstorm": {
                return STORMS_ICON;
            }

            // Rain
            case "Drizzle": {
                return RAIN_ICON;
            }

            // Chance storms
            case "IsolatedThunderstorms": {
                return STORMS_ICON;
            }

            // Mostly sunny
            case "MostlyClear": {
                return isDay ? DAY_MOSTLY_SUNNY_ICON : NIGHT_MOSTLY_SUNNY_ICON;
            }

            // Rain
            case "Rain": {
                return RAIN_ICON;
            }

            // Rain
            case "ScatteredShowers": {
                return RAIN_ICON;
            }

            // Partly cloudy
            case "MostlyCloudy": {
                // MostlyCloudy maps to the day partly-cloudy icon. A plain "Cloudy" keyword has no
                // case, so it reaches the default, which returns CLOUDY_ICON.
                return DAY_PARTLY_CLOUDY_ICON;
            }

            // Rain
            case "Showers": {
                return RAIN_ICON;
            }

            // Rain
            case "HeavyRain": {
                return RAIN_ICON;
            }

            // Rain
            case "MixedRainfall": {
                return RAIN_ICON;
            }

            // Haze
            case "Dust": {
                return DAY_FOG_ICON;
            }

            // Sleet
            case "MixedRainAndSnow": {
                return SLEET_ICON;
            }

            // Hail
            case "Hail": {
                return HAIL_ICON;
            }

            // Snow
            case "HeavySnow": {
                return SNOW_ICON;
            }

            // Snow
            case "Snow": {
                return SNOW_ICON;
            }

            // Snow
            case "Frigid": {
                return SNOW_ICON;
            }

            // Snow
            case "SnowShowers": {
                return SNOW_ICON;
            }

            // Tornado
            case "Tornado": {
                // Tornado is the only keyword here that yields TORNADO_ICON. Hurricane and
                // TropicalStorm share STORMS_ICON with the thunderstorm keywords.
                return TORNADO_ICON;
            }

            // Storms
            case "TropicalStorm": {
                return STORMS_ICON;
            }

            // Storms
            case "ScatteredThunderstorms": {
                return STORMS_ICON;
            }

            // Snow
            case "Flurries": {
                return SNOW_ICON;
            }

            // Snow
            case "ScatteredSnowShowers": {
                return SNOW_ICON;
            }

            // Rain
            case "FreezingRain": {
                // Freezing precipitation keywords give RAIN_ICON here, while the Aeris mapper
                // sends freezingrain.png to HAIL_ICON. The same kind of condition can therefore
                // draw a different icon depending on which service supplied it.
                return RAIN_ICON;
            }

            // Rain
            case "FreezingDrizzle": {
                return RAIN_ICON;
            }

            // Hurricane
            case "Hurricane": {
                return STORMS_ICON;
            }

            // Snow
            case "BlowingSnow": {
                return SNOW_ICON;
            }

            // Sleet
            case "MixedSnowAndSleet": {
                return SLEET_ICON;
            }

            // Sleet
            case "Sleet": {
                return SLEET_ICON;
            }

            // Hazy
            case "Haze": {
                return DAY_FOG_ICON;
            }

            // Sleet
            case "MixedRainAndSleet": {
                return SLEET_ICON;
            }

            // Any keyword not listed above, including one spelled in a different letter case,
            // returns CLOUDY_ICON.
            default: {
                return CLOUDY_ICON;
            }
        }
    }

    /**
     * The case labels are grouped by a d or n prefix followed by three digits. Labels stacked
     * without a return between them fall through to one result; for example, "d220" and "d210"
     * both return CHANCE_RAIN_ICON. A string that is not listed returns CLOUDY_ICON. That includes
     * a bare code without the prefix, such as "210", and an upper-case "D210". A null argument
     * throws NullPointerException at the switch.
     */
    public static String getProjectIconNameFromForecaWeather(String pictocodeWithDayOrNight) {
        switch (pictocodeWithDayOrNight) {
            // Sunny
            case "d000":
            case "d100":
                return DAY_CLEAR_ICON;

            // Cloudy
            case "d200":
                return DAY_PARTLY_CLOUDY_ICON;

            // Rain
            case "d220":
            // Rain
            case "d210":
                return CHANCE_RAIN_ICON;

            // Sleet
            case "d211":
                return SLEET_ICON;

            // Snow
            case "d221":
            // Snow
            case "d212":
                return DAY_CHANCE_SNOW_ICON;

            // Snow
            case "d222":
                return NIGHT_CHANCE_SNOW_ICON;

            // Storms
            case "d240":
                return STORMS_ICON;

            // Cloudy
            case "d300":
                return DAY_PARTLY_CLOUDY_ICON;

            // Snow
            case "d321":
            // Snow
            case "d312":
                return DAY_CHANCE_SNOW_ICON;

            // Snow
            case "d322":
                return NIGHT_CHANCE_SNOW_ICON;

            // Rain
            case "d320":
            // Rain
            case "d310":
                return CHANCE_RAIN_ICON;

            // Sleet
            case "d311":
                return SLEET_ICON;

            // Storms
            case "d340":
                return STORMS_ICON;

            // Rain
            case "d410":
                return RAIN_ICON;

            // Sleet
            case "d411":
                return SLEET_ICON;

            // Snow
            case "d412":
                return SNOW_ICON;

            // Rain
            case "d430":
                return RAIN_ICON;

            // Sleet
            case "d431":
                return SLEET_ICON;

            // Snow
            case "d432":
                return SNOW_ICON;

            // Rain
            case "d420":
                return RAIN_ICON;

            // Sleet
            case "d421":
                return SLEET_ICON;

            // Snow
            case "d422":
                return SNOW_ICON;

            // Storms
            case "d440":
                return STORMS_ICON;

            // Fog
            case "d500":
            // Fog
            case "d600":
                // Both fog labels give the day fog icon. Their n counterparts further down give
                // NIGHT_FOG_ICON.
                return DAY_FOG_ICON;

            // Clear
            case "n000":
            case "n100":
                return NIGHT_CLEAR_ICON;

            // Cloudy
            case "n200":
                return NIGHT_PARTLY_CLOUDY_ICON;

            // Rain
            case "n220":
            // Rain
            case "n210":
                // The night chance-of-rain codes return the same CHANCE_RAIN_ICON as the day ones,
                // because that constant has no night variant.
                return CHANCE_RAIN_ICON;

            // Sleet
            case "n211":
                return SLEET_ICON;

            // Snow
            case "n222":
            // Snow
            case "n221":
            // Snow
            case "n212":
                return NIGHT_CHANCE_SNOW_ICON;

            // Storms
            case "n240":
                return STORMS_ICON;

            // Cloudy
            case "n300":
                return NIGHT_PARTLY_CLOUDY_ICON;

            // Snow
            case "n322":
            // Snow
            case "n321":
            // Snow
            case "n312":
                return NIGHT_CHANCE_SNOW_ICON;

            // Rain
            case "n320":
            // Rain
            case "n310":
                return CHANCE_RAIN_ICON;

            // Sleet
            case "n311":
                return SLEET_ICON;

            // Storms
            case "n340":
                return STORMS_ICON;

            // Rain
            case "n410":
                // Between the two prefixes, only the codes labelled clear, cloudy, fog and
                // chance-of-snow give different icons. The rain, sleet, snow and storm codes from
                // here down return exactly what their d counterparts return.
                return RAIN_ICON;

            // Sleet
            case "n411":
                return SLEET_ICON;

            // Snow
            case "n412":
                return SNOW_ICON;

            // Rain
            case "n430":
                return RAIN_ICON;

            // Sleet
            case "n431":
                return SLEET_ICON;

            // Snow
            case "n432":
                return SNOW_ICON;

            // Rain
            case "n420":
                return RAIN_ICON;

            // Sleet
            case "n421":
                return SLEET_ICON;

            // Snow
            case "n422":
                return SNOW_ICON;

            // Storms
            case "n440":
                return STORMS_ICON;

            // Fog
            case "n500":
            // Fog
            case "n600":
                return NIGHT_FOG_ICON;

            // Any unlisted pictocode falls back to CLOUDY_ICON, the same fallback used by the
            // AccuWeather, Aeris and Apple mappers.
            default: {
                return CLOUDY_ICON;
            }
        }
    }

    /**
     * Maps symbol names, some of which end in _day, _night or _polartwilight. Most precipitation
     * names lose that suffix in the result, because RAIN_ICON, SNOW_ICON, SLEET_ICON and
     * STORMS_ICON have a single form. Only the fair and partly-cloudy names keep a day or night
     * distinction, and their _polartwilight forms get the same DAY_ icon as _day.
     */
    public static String getProjectIconNameFromMETWeather(String pictocode) {
        // The labels follow no order, and several labels may share one return, so search for a
        // name before adding it: a duplicate case label in a switch is a compile error. A null
        // pictocode throws NullPointerException at the switch.
        switch (pictocode) {
            case "lightsleetshowers_night":
                return SLEET_ICON;

            case "lightrainshowers_night":
                return RAIN_ICON;

            case "lightrainshowersandthunder_night":
                // Names that combine rain or sleet with thunder map to STORMS_ICON, but names that
                // combine snow with thunder map to SNOW_ICON. For example, rainandthunder gives
                // STORMS_ICON while snowandthunder gives SNOW_ICON.
                return STORMS_ICON;

            // Names that differ only in their suffix return the same icon even though their labels
            // sit far apart. For example, snowshowers_polartwilight, snowshowers_night and
            // snowshowers_day all give SNOW_ICON.
            case "snowshowers_polartwilight":
                return SNOW_ICON;

            case "heavyrainshowers_day":
                return RAIN_ICON;

            case "rainandthunder":
                return STORMS_ICON;

            case "heavysleetshowers_night":
                return SLEET_ICON;

            case "lightssleetshowersandthunder_night":
                return STORMS_ICON;

            case "snowshowersandthunder_polartwilight":
            case "snowshowersandthunder_night":
            case "snowshowers_night":
                return SNOW_ICON;

            // Cloudy
            case "cloudy":
                return CLOUDY_ICON;

            case "sleetshowers_night":
                return SLEET_ICON;

            case "lightssleetshowersandthunder_day":
                return STORMS_ICON;

            // fair_polartwilight and fair_day both give DAY_MOSTLY_SUNNY_ICON. Only fair_night
            // gives the night variant.
            case "fair_polartwilight":
                return DAY_MOSTLY_SUNNY_ICON;

            case "heavysleetshowersandthunder_night":
                return STORMS_ICON;

            case "heavysnowshowers_polartwilight":
                return SNOW_ICON;

            case "heavyrainandthunder":
            case "sleetshowersandthunder_day":
                return STORMS_ICON;

            case "partlycloudy_polartwilight":
                return DAY_PARTLY_CLOUDY_ICON;

            case "snowshowers_day":
            case "heavysnowshowers_night":
                return SNOW_ICON;

            case "lightsleetshowers_day":
                return SLEET_ICON;

            case "sleetandthunder":
                return STORMS_ICON;

            case "rainshowers_polartwilight":
                return RAIN_ICON;

            case "lightrainandthunder":
                return STORMS_ICON;

            case "lightsnowshowers_polartwilight":
                return SNOW_ICON;

            case "lightssleetshowersandthunder_polartwilight":
                return STORMS_ICON;

            case "rainshowers_night":
                return RAIN_ICON;

            case "snowshowersandthunder_day":
                return SNOW_ICON;

            // Clear
            case "clearsky_night":
                // clearsky_night has its own case, but clearsky_day and clearsky_polartwilight do
                // not. They reach the default, which returns DAY_CLEAR_ICON, so they still produce
                // a clear day icon.
                return NIGHT_CLEAR_ICON;

            case "lightsnowshowers_day":
                return SNOW_ICON;

            case "heavyrainshowers_polartwilight":
                return RAIN_ICON;

            case "lightsleetandthunder":
                return STORMS_ICON;

            // Cloudy
            case "partlycloudy_day":
                return DAY_PARTLY_CLOUDY_ICON;

            case "heavyrainshowers_night":
                return RAIN_ICON;

            case "lightsleet":
                return SLEET_ICON;

            case "heavysnowshowersandthunder_day":
                return SNOW_ICON;

            case "heavysleetshowers_polartwilight":
                return SLEET_ICON;

            case "heavyrainshowersandthunder_polartwilight":
                return STORMS_ICON;

            // Fog
            case "fog":
                // There is a single fog name with no suffix, and it always gives the day fog icon.
                return DAY_FOG_ICON;

            case "rain":
                return RAIN_ICON;

            case "snow":
                return SNOW_ICON;

            case "lightsleetshowers_polartwilight":
            case "sleet":
                return SLEET_ICON;

            case "snowandthunder":
                return SNOW_ICON;

            case "lightrainshowers_polartwilight":
            case "heavyrain":
                return RAIN_ICON;

            case "heavysnow":
                return SNOW_ICON;

            case "rainshowersandthunder_day":
                return STORMS_ICON;

            case "rainshowers_day":
                return RAIN_ICON;

            case "heavyrainshowersandthunder_night":
            case "sleetshowersandthunder_night":
                return STORMS_ICON;

            case "heavysnowandthunder":
                return SNOW_ICON;

            case "fair_day":
                return DAY_MOSTLY_SUNNY_ICON;

            case "lightrain":
                // Only the plain lightrain and lightsnow names get the chance icons. Light showers
                // such as lightrainshowers_day and lightsnowshowers_day give the full RAIN_ICON or
                // SNOW_ICON.
                return CHANCE_RAIN_ICON;

            case "lightsnow":
                return DAY_CHANCE_SNOW_ICON;

            case "heavyrainshowersandthunder_day":
                return STORMS_ICON;

            case "lightssnowshowersandthunder_night":
            case "lightssnowshowersandthunder_day":
                return SNOW_ICON;

            case "heavysleetshowersandthunder_polartwilight":
                return STORMS_ICON;

            case "lightrainshowers_day":
                return RAIN_ICON;

            case "lightsnowandthunder":
            case "heavysnowshowersandthunder_polartwilight":
                return SNOW_ICON;

            case "heavysleetshowersandthunder_day":
                return STORMS_ICON;

            case "lightssnowshowersandthunder_polartwilight":
            case "heavysnowshowers_day":
                return SNOW_ICON;

            case "sleetshowers_day":
            case "heavysleet":
                return SLEET_ICON;

            case "heavysleetandthunder":
            case "lightrainshowersandthunder_day":
                return STORMS_ICON;

            case "fair_night":
                return NIGHT_MOSTLY_SUNNY_ICON;

            case "heavysnowshowersandthunder_night":
                return SNOW_ICON;

            case "rainshowersandthunder_night":
                return STORMS_ICON;

            case "lightsnowshowers_night":
                return SNOW_ICON;

            case "sleetshowersandthunder_polartwilight":
            case "rainshowersandthunder_polartwilight":
            case "lightrainshowersandthunder_polartwilight":
                return STORMS_ICON;

            case "heavysleetshowers_day":
                return SLEET_ICON;

            case "partlycloudy_night":
                return NIGHT_PARTLY_CLOUDY_ICON;

            case "sleetshowers_polartwilight":
                return SLEET_ICON;

            // Sunny
            default: {
                // Unlike the other mappers, this fallback is DAY_CLEAR_ICON, so a misspelled or
                // new name shows a clear day icon rather than a cloudy one. In this method,
                // CLOUDY_ICON comes only from the "cloudy" case.
                return DAY_CLEAR_ICON;
            }
        }
    }

    /**
     * Uses two inputs. The numeric weatherId is checked first, and only the values 781, 611 and
     * 612 are looked at. Any other id leaves the choice to weatherIcon, a two-digit code ending in
     * d or n, which is then compared against each listed code in turn.
     */
    public static String getProjectIconNameFromOpenWeatherMap(String weatherIcon, int weatherId) {
        // A null icon returns CLOUDY_ICON before the id is read. So a null icon with id 781 gives
        // CLOUDY_ICON, not TORNADO_ICON.
        if (weatherIcon == null) {
            return CLOUDY_ICON;
        }

        // Initial state
        String projectIcon = null;

        // Weather Id (set resource depending on Weather id)
        if (weatherId == 781) {
            // Tornado
            return TORNADO_ICON;

        } else if (weatherId == 611
                || weatherId == 612) {
            // Sleet
            return SLEET_ICON;

        } else if (weatherIcon.equals("01d")) {
            // Weather Icon (set resource depending on Weather Icon string)
            // Clear day
            projectIcon = DAY_CLEAR_ICON;

        } else if (weatherIcon.equals("01n")) {
            // Clear night
            projectIcon = NIGHT_CLEAR_ICON;
        }

        // This chain and the ones after it are separate ifs, not else-ifs of the block above. A
        // result from weatherId returns at once, so no icon code below replaces it. For example,
        // weatherId 781 with icon "50d" returns TORNADO_ICON, not DAY_FOG_ICON.
        if (weatherIcon.equals("02d")) {
            // Mostly clear day
            projectIcon = DAY_MOSTLY_SUNNY_ICON;

        } else if (weatherIcon.equals("02n")) {
            // Mostly clear night
            projectIcon = NIGHT_MOSTLY_SUNNY_ICON;
        }

        // Every test below is an exact match on a string no other test uses, so at most one block
        // assigns projectIcon. Reordering the blocks does not change the result.
        if (weatherIcon.equals("03d")) {
            // Partly cloudy day
            projectIcon = DAY_PARTLY_CLOUDY_ICON;

        } else if (weatherIcon.equals("03n")) {
            // Partly cloudy night
            projectIcon = NIGHT_PARTLY_CLOUDY_ICON;
        }

        // Both 04 codes give the single CLOUDY_ICON, because that constant has no day or night
        // form.
        if (weatherIcon.equals("04d")
                || weatherIcon.equals("04n")) {
            // Cloudy
            projectIcon = CLOUDY_ICON;
        }

        // For example, icon "09n" with any id other than 781, 611 or 612 passes the id checks and
        // matches no earlier block. It is set to RAIN_ICON here, and no later block changes it.
        if (weatherIcon.equals("09d")
                || weatherIcon.equals("09n")) {
            // Rain
            projectIcon = RAIN_ICON;
        }

        if (weatherIcon.equals("10d")
                || weatherIcon.equals("10n")) {
            // Rain
            projectIcon = RAIN_ICON;
        }

        if (weatherIcon.equals("11d")
                || weatherIcon.equals("11n")) {
            // Storm
            projectIcon = STORMS_ICON;
        }

        if (weatherIcon.equals("13d")
                || weatherIcon.equals("13n")) {
            // Snow
            projectIcon = SNOW_ICON;
        }

        // Apart from 01, 02 and 03, the 50 codes are the only icon codes whose result keeps a day
        // or night form.
        if (weatherIcon.equals("50d")) {
            // Fog day
            projectIcon = DAY_FOG_ICON;

        } else if (weatherIcon.equals("50n")) {
            // Fog night
            projectIcon = NIGHT_FOG_ICON;
        }

        // projectIcon is still null when weatherIcon matches none of the listed codes, for example
        // "01x", "" or the upper-case "01D". So null is a possible result here, unlike the other
        // mappers, whose fallbacks return a constant.
        return projectIcon;
    }

    // endregion

}
