/*
 * Holds the weather complication's settings: whether temperatures are metric, which value to show,
 * and the wind speed unit. The data type and the unit are plain strings checked by exact,
 * case-sensitive equals against fixed literals, so a string that matches none of them makes every
 * matching check return false.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.weather;

public class WeatherComplicationSettingsVO {

    private boolean mTemperatureUnitsMetric;
    private String mDataType;
    private String mWindSpeedUnits;

    /**
     * Defaults are metric, temperature data and km/h, so isDataType_Temperature and isWindSpeedKph
     * are true on a new instance.
     */
    public WeatherComplicationSettingsVO() {
        mTemperatureUnitsMetric = true;
        mDataType = "temperature";
        mWindSpeedUnits = "km/h";
    }

    public boolean isTemperatureUnitsMetric() {
        return mTemperatureUnitsMetric;
    }

    public void setTemperatureUnitsMetric(boolean isTemperatureUnitsMetric) {
        mTemperatureUnitsMetric = isTemperatureUnitsMetric;
    }

    /**
     * Must not be null, because the isDataType checks call equals on the stored value.
     */
    public void setDataType(String temperatureRangeType) {
        mDataType = temperatureRangeType;
    }

    public boolean isDataType_Temperature() {
        return mDataType.equals("temperature");
    }

    public boolean isDataType_WindSpeed() {
        return mDataType.equals("wind_speed");
    }

    public boolean isWindSpeedKnots() {
        return mWindSpeedUnits.equals("kts");
    }

    public boolean isWindSpeedKph() {
        return mWindSpeedUnits.equals("km/h");
    }

    public boolean isWindSpeedMph() {
        return mWindSpeedUnits.equals("mph");
    }

    public boolean isWindSpeedMs() {
        return mWindSpeedUnits.equals("m/s");
    }

    public boolean isWindSpeedBeaufort() {
        return mWindSpeedUnits.equals("BF");
    }

    public String getWindSpeedUnits() {
        return mWindSpeedUnits;
    }

    public String getDataType() {
        return mDataType;
    }

    /**
     * Must not be null, because each isWindSpeed check calls equals on the stored value.
     */
    public void setWindSpeedUnits(String windSpeedUnits) {
        mWindSpeedUnits = windSpeedUnits;
    }
}
