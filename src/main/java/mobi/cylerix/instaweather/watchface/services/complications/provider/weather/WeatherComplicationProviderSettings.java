/*
 * Stores each complication's weather settings in its own SharedPreferences file: data type,
 * temperature metric flag and wind unit. The public setters write one key each and save with
 * apply(). getSettings reads all three keys into a new WeatherComplicationSettingsVO, using
 * defaults of metric true, "km/h" and "temperature" for keys never written.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.weather;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherComplicationProviderSettings {

    /**
     * The file name carries the id, for example complication 7 uses
     * "weather_complication_provider_7", so settings never mix between complications.
     */
    private static SharedPreferences getSharedPreferences(Context context, int complicationId) {
        return context
                .getSharedPreferences("weather_complication_provider_" + complicationId,
                        Context.MODE_PRIVATE);
    };
    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context,
                                                                       int complicationId) {
        return getSharedPreferences(context, complicationId).edit();
    };


    private static final String KEY_TEMPERATURE_UNITS_METRIC = "temperature_units_metric";

    /**
     * The default of true means Celsius until a unit is chosen.
     */
    private static boolean isTemperatureUnitsMetric(Context context, int complicationId) {
        return getSharedPreferences(context, complicationId).getBoolean(KEY_TEMPERATURE_UNITS_METRIC, true);
    }
    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    public static void setTemperatureUnitsMetric(Context context, int complicationId, boolean units) {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferencesEditor(context, complicationId);
        sharedPreferencesEditor.putBoolean(KEY_TEMPERATURE_UNITS_METRIC, units);
        sharedPreferencesEditor.apply();
    }


    private static final String KEY_WIND_SPEED_UNITS = "wind_speed_units";

    /**
     * The default "km/h" is the same string the config activity stores for Kph.
     */
    private static String getWindSpeedUnits(Context context, int complicationId) {
        return getSharedPreferences(context, complicationId).getString(KEY_WIND_SPEED_UNITS, "km/h");
    }
    public static void setWindSpeedUnits(Context context, int complicationId, String units) {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferencesEditor(context, complicationId);
        sharedPreferencesEditor.putString(KEY_WIND_SPEED_UNITS, units);
        sharedPreferencesEditor.apply();
    }


    private static final String KEY_DATA_TYPE = "data_type";

    private static String getDataType(Context context, int complicationId) {
        return getSharedPreferences(context, complicationId).getString(KEY_DATA_TYPE, "temperature");
    }
    public static void setDataType(Context context, int complicationId, String dataType) {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferencesEditor(context, complicationId);
        sharedPreferencesEditor.putString(KEY_DATA_TYPE, dataType);
        sharedPreferencesEditor.apply();
    }


    /**
     * Builds a new object from three separate reads on every call. Callers get a snapshot that
     * does not follow later writes.
     */
    public static WeatherComplicationSettingsVO getSettings(Context context, int complicationId) {
        WeatherComplicationSettingsVO settings = new WeatherComplicationSettingsVO();
        settings.setWindSpeedUnits(getWindSpeedUnits(context, complicationId));
        settings.setTemperatureUnitsMetric(isTemperatureUnitsMetric(context, complicationId));
        settings.setDataType(getDataType(context, complicationId));
        return settings;
    }
}
