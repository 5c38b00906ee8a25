/*
 * Defines unit symbol strings and helpers for weather values. These cover wind speed conversion
 * into a chosen unit or into knots, Beaufort banding of km/h speeds, compass names from degrees,
 * Celsius to Fahrenheit, and picking metric or imperial symbols from a boolean. All members are
 * static with no mutable state. convertWindSpeed calls toBeaufortFromKph for its default case, and
 * the unit getters return the constants declared at the top. The nested annotations tag String
 * parameters that hold these symbols, as convertWindSpeed does with WindUnits.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class WeatherUnits {
    /**
     * getDistanceUnit returns only km or mi from this group.
     */
    public static final String DISTANCE_UNIT_CM = "cm";
    public static final String DISTANCE_UNIT_M = "m";
    public static final String DISTANCE_UNIT_KM = "km";
    public static final String DISTANCE_UNIT_IN = "in";
    public static final String DISTANCE_UNIT_MILES = "mi";

    public static final String PRECIP_INTENSITY_UNIT_MM_PER_H = "mm/h";
    public static final String PRECIP_INTENSITY_UNIT_INCH_PER_H = "in/h";

    /**
     * getPressureUnit returns hPa or inHg; mBar is not among its results.
     */
    public static final String PRESSURE_UNIT_HPA = "hPa";
    public static final String PRESSURE_UNIT_MBAR = "mBar";
    public static final String PRESSURE_UNIT_INHG = "inHg";

    public static final String TEMPERATURE_UNIT_C = "C";
    public static final String TEMPERATURE_UNIT_F = "F";

    /**
     * Sixteen compass points plus Variable, which getWindDirFromWindDegrees returns for angles it
     * cannot place.
     */
    public static final String WIND_DIR_N = "N";
    public static final String WIND_DIR_NNE = "NNE";
    public static final String WIND_DIR_NE = "NE";
    public static final String WIND_DIR_ENE = "ENE";
    public static final String WIND_DIR_E = "E";
    public static final String WIND_DIR_ESE = "ESE";
    public static final String WIND_DIR_SE = "SE";
    public static final String WIND_DIR_SSE = "SSE";
    public static final String WIND_DIR_S = "S";
    public static final String WIND_DIR_SSW = "SSW";
    public static final String WIND_DIR_SW = "SW";
    public static final String WIND_DIR_WSW = "WSW";
    public static final String WIND_DIR_W = "W";
    public static final String WIND_DIR_WNW = "WNW";
    public static final String WIND_DIR_NW = "NW";
    public static final String WIND_DIR_NNW = "NNW";
    public static final String WIND_DIR_VARIABLE = "Variable";

    /**
     * Both wind converters compare with equals against these exact strings, so case and spelling
     * must match.
     */
    public static final String WIND_UNIT_KPH = "km/h";
    public static final String WIND_UNIT_MPH = "mph";
    public static final String WIND_UNIT_KNOTS = "kts";
    public static final String WIND_UNIT_MS = "m/s";
    public static final String WIND_UNIT_BEAUFORT = "BF";

    private WeatherUnits() {
    }

    /** Converting wind speed to different units, also unknown to Beaufort  */
    public static float convertWindSpeed(
            float speed,
            @WindUnits String units
    ) {
        // Speed is read as m/s: the m/s branch returns it unchanged and the others scale it, so 10
        // m/s gives 36 km/h, about 22.4 mph or 19.4 knots. A null unit returns the speed as is.
        // Any other unmatched unit, BF included, falls to the last return, where 10 m/s rounds to
        // 36 km/h and maps to Beaufort 5.
        if (units == null) {
            return speed;

        } else if (units.equals(WIND_UNIT_KPH)) {
            return speed * 3.6f;

        } else if (units.equals(WIND_UNIT_MPH)) {
            return speed * 2.23694f;

        } else if (units.equals(WIND_UNIT_KNOTS)) {
            return speed * 1.9438446f;

        } else if (units.equals(WIND_UNIT_MS)) {
            return speed;
        }
        // convert to Beaufort from other unit (the default case)
        return toBeaufortFromKph(Math.round(speed * 3.6f));
    }

    /**
     * Convert wind speed to knots (KTS) from other wind speed units  */
    public static float convertWindSpeedToKTSFrom(
            float value,
            @WindUnits String unit
    ) {
        // Starting from the input means an unmatched unit is returned unchanged, as is a Beaufort
        // value outside the whole numbers 0 to 12.
        float result = value;

        // equals is called on unit, so a null unit throws NullPointerException.
        if (unit.equals(WIND_UNIT_KNOTS)) {
            return result;

        } else if (unit.equals(WIND_UNIT_MPH)) {
            // The factors are rounded: 20 km/h gives 10 knots, 10 mph gives 9 and 10 m/s gives 19.
            result = value * 0.9f;

        } else if (unit.equals(WIND_UNIT_KPH)) {
            result = value * 0.5f;

        } else if (unit.equals(WIND_UNIT_MS)) {
            result = (float) (value * 1.9f);

        } else if (unit.equals(WIND_UNIT_BEAUFORT)) {
            // Float comparison with ==, so only exact whole values hit a branch; Beaufort 3 maps
            // to 7 knots, while 3.5 falls through and stays 3.5.
            if (value == 0) {
                result = 0.0f;
            } else if (value == 1) {
                result = 1.0f;
            } else if (value == 2) {
                result = 4.0f;
            } else if (value == 3) {
                result = 7.0f;
            } else if (value == 4) {
                result = 11.0f;
            } else if (value == 5) {
                result = 17.0f;
            } else if (value == 6) {
                result = 22.0f;
            } else if (value == 7) {
                result = 28.0f;
            } else if (value == 8) {
                result = 34.0f;
            } else if (value == 9) {
                result = 41.0f;
            } else if (value == 10) {
                result = 48.0f;
            } else if (value == 11) {
                result = 56.0f;
            } else if (value == 12) {
                result = 64.0f;
            }
        }
        return result;
    }

    public static String getDistanceUnit(
            boolean metricSystem
    ) {
        // Each of the four unit getters picks one of two constants by the flag; true selects the
        // metric symbol.
        return metricSystem ? DISTANCE_UNIT_KM : DISTANCE_UNIT_MILES;
    }

    public static String getPrecipIntensityUnit(
            boolean metricSystem
    ) {
        return metricSystem ? PRECIP_INTENSITY_UNIT_MM_PER_H : PRECIP_INTENSITY_UNIT_INCH_PER_H;
    }

    public static String getPressureUnit(
            boolean metricSystem
    ) {
        return metricSystem ? PRESSURE_UNIT_HPA : PRESSURE_UNIT_INHG;
    }

    public static String getTemperatureUnit(
            boolean metricSystem
    ) {
        return metricSystem ? TEMPERATURE_UNIT_C : TEMPERATURE_UNIT_F;
    }

    public static String getWindDirFromWindDegrees(
            int degrees
    ) {
        // Math.abs folds negative angles onto positive ones, so -90 is read as 90 and gives E.
        // Math.abs(Integer.MIN_VALUE) stays negative and ends at Variable. N covers both ends of
        // the circle, above 348 up to 360 and 0 to 11. Every other point owns a band of about 22
        // degrees with an exclusive lower and inclusive upper bound, so 11 is N and 12 is NNE.
        // Angles above 360 are not wrapped, so 370 gives Variable.
        int integerPart = Math.abs(degrees);
        // N:
        if (integerPart > 348 && integerPart <= 360) {
            return WeatherUnits.WIND_DIR_N;
        } else if (integerPart >= 0 && integerPart <= 11) {
            return WeatherUnits.WIND_DIR_N;
            // NNE:
        } else if (integerPart > 11 && integerPart <= 33) {
            return WeatherUnits.WIND_DIR_NNE;
            // NE:
        } else if (integerPart > 33 && integerPart <= 56) {
            return WeatherUnits.WIND_DIR_NE;
            // ENE:
        } else if (integerPart > 56 && integerPart <= 78) {
            return WeatherUnits.WIND_DIR_ENE;
            // E:
        } else if (integerPart > 78 && integerPart <= 101) {
            return WeatherUnits.WIND_DIR_E;
            // ESE:
        } else if (integerPart > 101 && integerPart <= 123) {
            return WeatherUnits.WIND_DIR_ESE;
            // SE:
        } else if (integerPart > 123 && integerPart <= 146) {
            return WeatherUnits.WIND_DIR_SE;
            // SSE:
        } else if (integerPart > 146 && integerPart <= 168) {
            return WeatherUnits.WIND_DIR_SSE;
            // S:
        } else if (integerPart > 168 && integerPart <= 191) {
            return WeatherUnits.WIND_DIR_S;
            // SSW:
        } else if (integerPart > 191 && integerPart <= 213) {
            return WeatherUnits.WIND_DIR_SSW;
            // SW:
        } else if (integerPart > 213 && integerPart <= 236) {
            return WeatherUnits.WIND_DIR_SW;
            // WSW:
        } else if (integerPart > 236 && integerPart <= 258) {
            return WeatherUnits.WIND_DIR_WSW;
            // W:
        } else if (integerPart > 258 && integerPart <= 281) {
            return WeatherUnits.WIND_DIR_W;
            // WNW:
        } else if (integerPart > 281 && integerPart <= 303) {
            return WeatherUnits.WIND_DIR_WNW;
            // NW:
        } else if (integerPart > 303 && integerPart <= 326) {
            return WeatherUnits.WIND_DIR_NW;
            // NNW:
        } else if (integerPart > 326 && integerPart <= 348) {
            return WeatherUnits.WIND_DIR_NNW;
        }
        // degrees outside of the 0..360 range
        return WeatherUnits.WIND_DIR_VARIABLE;
    }

    /** Returns wind speed in BFT (Beaufort) from wind speed in KPH (km/ph)  */
    public static int toBeaufortFromKph(
            int windSpeed
    ) {
        // Bands are inclusive whole km/h ranges checked from calm upward. Anything below 1,
        // negatives included, is 0, and anything above 117 reaches the final 12, so 36 gives 5 and
        // 150 gives 12.
        if (windSpeed < 1) {
            return 0; // calm
        } else if (windSpeed >= 1 && windSpeed <= 5) {
            return 1; // light air
        } else if (windSpeed >= 6 && windSpeed <= 11) {
            return 2; // light breeze
        } else if (windSpeed >= 12 && windSpeed <= 19) {
            return 3; // gentle breeze
        } else if (windSpeed >= 20 && windSpeed <= 28) {
            return 4; // moderate breeze
        } else if (windSpeed >= 29 && windSpeed <= 38) {
            return 5; // fresh breeze
        } else if (windSpeed >= 39 && windSpeed <= 49) {
            return 6; // strong breeze
        } else if (windSpeed >= 50 && windSpeed <= 61) {
            return 7; // near gale
        } else if (windSpeed >= 62 && windSpeed <= 74) {
            return 8; // gale
        } else if (windSpeed >= 75 && windSpeed <= 88) {
            return 9; // strong gale
        } else if (windSpeed >= 89 && windSpeed <= 102) {
            return 10; // storm
        } else if (windSpeed >= 103 && windSpeed <= 117) {
            return 11; // violent storm
        }
        return 12; // hurricane
    }

    public static int toFahrenheitFromCelsius(
            double celsius
    ) {
        // Rounds only the scaled part before adding 32, then narrows the long from Math.round to
        // int: 21.5 C gives 38.7, rounded to 39, then 71 F.
        return (int) (Math.round(celsius * 9.0 / 5.0) + 32L);
    }

    /**
     * These marker annotations have no members and are kept only in source, so they show which
     * symbol set a String expects but are not visible at run time and check nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DistanceUnits {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PrecipIntensityUnits {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PressureUnits {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TemperatureUnits {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WindDir {

    }

    // General weather conditions units

    @Retention(RetentionPolicy.SOURCE)
    public @interface WindUnits {

    }
}
