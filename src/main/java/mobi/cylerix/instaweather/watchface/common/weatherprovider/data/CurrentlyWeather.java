/*
 * Turns one current-conditions reading from any of several weather providers into a single common
 * set of fields, and serves them through the ICurrentlyWeather getters. A caller builds an empty
 * instance and then calls one createFrom method, which copies, rescales and icon-maps that
 * provider's values. Fields a provider does not supply keep whatever value they already held. The
 * unit-taking getters convert the stored base values on each call without changing them. The
 * object crosses process boundaries as a Parcelable whose write and read order must stay aligned
 * and versioned.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import app.weather.model.CalendarUtil;


import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuCurrently;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisCurrently;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherCurrently;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaCurrently;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaHourlyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ICurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherIcon;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

public class CurrentlyWeather implements ICurrentlyWeather, Parcelable {
    /**
     * Written first into every parcel, and readFromParcel uses it to pick a field layout. Version
     * 2 is version 1's layout with pressureTrend appended, so any change to the written fields
     * needs a new number and a matching read branch.
     */
    private static final int PARCEL_VERSION = 2;

    /**
     * Codes compared against pressureTrend by the isPressureTrend methods; any other code makes
     * all three return false.
     */
    private static final String PRESSURE_TREND_FALLING = "F";
    private static final String PRESSURE_TREND_RISING = "R";
    private static final String PRESSURE_TREND_STEADY = "S";

    /**
     * Seconds since the epoch. getTimeInMillis and isForecastOutdated multiply it by 1000, and 0
     * is taken as no reading.
     */
    private long time;

    private String summary;
    private String icon;

    private float precipIntensity;
    /**
     * Fraction 0-1; only the two Foreca creators set it, dividing a percentage by 100.
     */
    private float precipProbability;
    private String precipType;

    private float temperature;
    private float apparentTemperature;

    private float dewPoint;
    private float humidity; //displays as: 0-100%, uses as 0-1

    private float pressure;
    private float windSpeed;
    private float windGust;
    private int windBearing; //wind degrees

    private float cloudCover; //displays as: 0-100%, uses as 0-1
    private int uvIndex;
    private float visibility;

    private String projectIconName;
    /**
     * Only createFromAccuWeather and version 2 parcels set this, so a fresh instance filled from
     * another provider leaves it null and hasPressureTrend false.
     */
    private String pressureTrend;

    /**
     * Humidity and cloud cover arrive as percentages and are divided by 100 into the 0-1 range the
     * fields use, e.g. 65 becomes 0.65. The numeric icon code is kept as text in icon while
     * WeatherIcon maps the same number to projectIconName.
     */
    public void createFromAccuWeather(AccuCurrently current) {
        time = current.EpochTime;
        summary = current.WeatherText;
        icon = String.valueOf(current.WeatherIcon);
        precipIntensity = current.Precip1hr;
        temperature = current.Temperature;
        apparentTemperature = current.ApparentTemperature;
        dewPoint = current.DewPoint;
        humidity = current.RelativeHumidity / 100f;
        pressure = current.Pressure;
        windSpeed = current.WindSpeed * 0.3f;
        windGust = current.WindGustSpeed * 0.3f;
        windBearing = current.WindDirectionDegrees;
        cloudCover = current.CloudCover / 100f;
        uvIndex = current.UVIndex;
        visibility = current.Visibility;
        pressureTrend = current.PressureTendencyCode;
        projectIconName = WeatherIcon.getProjectIconNameFromAccuWeather(current.WeatherIcon);
    }

    /**
     * Uses the metric Aeris fields (C, mm, mb). Humidity and sky cover are divided by 100, and the
     * int cast truncates uvi, e.g. 5.8 becomes 5. Visibility and pressure trend are not set here
     * and keep their prior values.
     */
    public void createFromAerisWeather(AerisCurrently current) {
        time = current.timestamp;
        summary = current.weather;
        icon = current.icon;
        precipIntensity = current.precipMM;
        temperature = current.tempC;
        apparentTemperature = current.feelslikeC;
        dewPoint = current.dewpointC;
        humidity = current.humidity / 100f;
        pressure = current.pressureMB;
        windSpeed = current.windSpeedKPH * 0.3f;
        windGust = current.windGustKPH * 0.3f;
        windBearing = current.windDirDEG;
        cloudCover = current.sky / 100f;
        uvIndex = (int) current.uvi;
        projectIconName = WeatherIcon.getProjectIconNameFromAerisWeather(current.icon);
    }

    /**
     * The raw condition code goes into icon, and the same code split at its camel-case boundaries
     * becomes summary. Humidity and cloud cover are stored as given, with no division by 100, and
     * wind speed and gust are divided by 3.6. The daylight flag goes to the icon mapping along
     * with the code.
     */
    public void createFromAppleWeather(AppleWeatherCurrently current) {
        time = current.asOf;
        summary = WeatherUtils.splitCamelCase(current.conditionCode);
        icon = current.conditionCode;
        precipIntensity = current.precipitationIntensity;
        temperature = current.temperature;
        apparentTemperature = current.temperatureApparent;
        dewPoint = current.temperatureDewPoint;
        humidity = current.humidity;
        pressure = current.pressure;
        windSpeed = current.windSpeed / 3.6f;
        windGust = current.windGust / 3.6f;
        windBearing = current.windDirection;
        cloudCover = current.cloudCover;
        uvIndex = current.uvIndex;
        visibility = current.visibility;
        projectIconName = WeatherIcon.getProjectIconNameFromAppleWeather(current.conditionCode, current.daylight);
    }

    /**
     * Only the Foreca creators set precipProbability, and they store wind speed and gust unscaled,
     * unlike the other providers.
     */
    public void createFromForecaWeather(ForecaCurrently current) {
        time = current.timestamp;
        summary = current.symbolPhrase;
        icon = current.symbol;
        precipIntensity = current.precipRate;
        precipProbability = current.precipProb / 100f;
        temperature = current.temperature;
        apparentTemperature = current.feelsLikeTemp;
        dewPoint = current.dewPoint;
        humidity = current.relHumidity / 100f;
        pressure = current.pressure;
        windSpeed = current.windSpeed;
        windGust = current.windGust;
        windBearing = current.windDir;
        cloudCover = current.cloudiness / 100f;
        uvIndex = (int) current.uvIndex;
        visibility = current.visibility;
        projectIconName = WeatherIcon.getProjectIconNameFromForecaWeather(current.symbol);
    }

    /**
     * Fills the same fields from a Foreca hourly entry so it can be read through the
     * current-conditions getters. Here precipIntensity comes from the accumulated amount, not a
     * rate.
     */
    public void createFromForecaWeather(ForecaHourlyData hourlyData) {
        time = hourlyData.timestamp;
        summary = hourlyData.symbolPhrase;
        icon = hourlyData.symbol;
        precipIntensity = hourlyData.precipAccum;
        precipProbability = hourlyData.precipProb / 100f;
        temperature = hourlyData.temperature;
        apparentTemperature = hourlyData.feelsLikeTemp;
        dewPoint = hourlyData.dewPoint;
        humidity = hourlyData.relHumidity / 100f;
        pressure = hourlyData.pressure;
        windSpeed = hourlyData.windSpeed;
        windGust = hourlyData.windGust;
        windBearing = hourlyData.windDir;
        cloudCover = hourlyData.cloudiness / 100f;
        uvIndex = (int) hourlyData.uvIndex;
        visibility = hourlyData.visibility;
        projectIconName = WeatherIcon.getProjectIconNameFromForecaWeather(hourlyData.symbol);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public float getCloudCover() {
        return cloudCover;
    }

    @Override
    public float getDewPoint() {
        return dewPoint;
    }

    @Override
    public float getDewPoint(String unit) {
        // Stored temperatures are Celsius. Only the exact string "F" converts; any other unit
        // returns Celsius, and a null unit throws NullPointerException. The same rule holds for
        // the other temperature getters.
        if (unit.equals("F"))
            return WeatherUnits.toFahrenheitFromCelsius(dewPoint);
        return dewPoint;
    }

    @Override
    public float getFeelsLike() {
        return apparentTemperature;
    }

    @Override
    public float getFeelsLike(String unit) {
        if (unit.equals("F"))
            return WeatherUnits.toFahrenheitFromCelsius(apparentTemperature);
        return apparentTemperature;
    }

    @Override
    public float getHumidity() {
        return humidity;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public float getPrecipIntensity() {
        return precipIntensity;
    }

    @Override
    public float getPrecipIntensity(String unit) {
        // Only "in/h" converts, scaling by 0.0393701 inches per millimeter, e.g. 2.5 gives about
        // 0.098. Other units return the stored value.
        if (unit.equals("in/h"))
            return precipIntensity * 0.0393701f;
        return precipIntensity;
    }

    @Override
    public String getPrecipPercentProbability() {
        // Truncates rather than rounds, e.g. 0.456 gives 45.6 and then "45%". getRelativeHumidity
        // and getRelativeCloudCover round instead.
        return new StringBuilder().append((int) (precipProbability * 100)).append("%").toString();
    }

    @Override
    public float getPrecipProbability() {
        return precipProbability;
    }

    @Override
    public String getPrecipType() {
        return precipType;
    }

    @Override
    public float getPressure() {
        return pressure;
    }

    @Override
    public float getPressure(String unit) {
        // Only "inHg" converts, by 0.029529983 per millibar, e.g. 1013 gives about 29.91. "mBar"
        // and every other unit return the stored value unchanged.
        if (unit.equals("inHg"))
            return pressure * 0.029529983f;
        if (unit.equals("mBar"))
            return pressure;
        return pressure;
    }

    @Override
    public String getProjectIconName() {
        return projectIconName;
    }

    @Override
    public String getRelativeCloudCover() {
        // Rounds to the nearest whole percent, e.g. 0.456 gives 46 and "46%".
        return Math.round(cloudCover * 100) + "%";
    }

    @Override
    public String getRelativeHumidity() {
        return Math.round(humidity * 100) + "%";
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public float getTemperature() {
        return temperature;
    }

    @Override
    public float getTemperature(String unit) {
        if (unit.equals("F"))
            return WeatherUnits.toFahrenheitFromCelsius(temperature);
        return temperature;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getTimeInMillis() {
        // Converts seconds to milliseconds; the long literal keeps the product in long arithmetic.
        return time * 1000L;
    }

    @Override
    public int getUvIndex() {
        return uvIndex;
    }

    @Override
    public float getVisibility() {
        return visibility;
    }

    @Override
    public float getVisibility(String unit) {
        // Only "mi" converts, using 0.621371 miles per kilometer, e.g. 10 gives about 6.21.
        if (unit.equals("mi"))
            return visibility * 0.621371f;
        return visibility;
    }

    @Override
    public int getWindBearing() {
        return windBearing;
    }

    @Override
    public String getWindDir() {
        return WeatherUnits.getWindDirFromWindDegrees(windBearing);
    }

    @Override
    public float getWindGust() {
        return windGust;
    }

    @Override
    public float getWindGust(String unit) {
        // Unit handling is delegated to WeatherUnits.convertWindSpeed, applied to the stored base
        // value; getWindSpeed(unit) does the same.
        return WeatherUnits.convertWindSpeed(windGust, unit);
    }

    @Override
    public float getWindSpeed() {
        return windSpeed;
    }

    @Override
    public float getWindSpeed(String unit) {
        return WeatherUnits.convertWindSpeed(windSpeed, unit);
    }

    @Override
    public boolean hasPressureTrend() {
        return (pressureTrend != null);
    }

    @Override
    public boolean isForecastOutdated() {
        // A time still at 0, as on a fresh instance never filled, counts as outdated.
        if (time == 0) return true;
        Calendar now = CalendarUtil.getCalendar();
        // A reading stays current for one hour, e.g. one taken at 12:00 becomes outdated once now
        // passes 13:00. The comparison uses absolute milliseconds.
        Calendar hourAfterForecastDate = Calendar.getInstance();
        hourAfterForecastDate.setTimeInMillis(time * 1000);
        hourAfterForecastDate.add(Calendar.HOUR_OF_DAY, 1);
        return (now.getTimeInMillis() > hourAfterForecastDate.getTimeInMillis());
    }

    @Override
    public boolean isPressureTrendFalling() {
        // The guard keeps equals off a null pressureTrend; with no trend all three checks return
        // false.
        if (hasPressureTrend())
            return pressureTrend.equals(PRESSURE_TREND_FALLING);
        return false;
    }

    @Override
    public boolean isPressureTrendRising() {
        if (hasPressureTrend())
            return pressureTrend.equals(PRESSURE_TREND_RISING);
        return false;
    }

    @Override
    public boolean isPressureTrendSteady() {
        if (hasPressureTrend())
            return pressureTrend.equals(PRESSURE_TREND_STEADY);
        return false;
    }

    public void release() {
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the version, then the fields in a fixed order that readFromParcel mirrors
        // exactly. Floats are widened to doubles and narrowed back on read, so values round-trip
        // unchanged.
        dest.writeInt(PARCEL_VERSION);
        dest.writeLong(time);
        dest.writeString(summary);
        dest.writeString(icon);
        dest.writeDouble(precipIntensity);
        dest.writeDouble(precipProbability);
        dest.writeString(precipType);
        dest.writeDouble(temperature);
        dest.writeDouble(apparentTemperature);
        dest.writeDouble(dewPoint);
        dest.writeDouble(humidity);
        dest.writeDouble(pressure);
        dest.writeDouble(windSpeed);
        dest.writeDouble(windGust);
        dest.writeInt(windBearing);
        dest.writeDouble(cloudCover);
        dest.writeInt(uvIndex);
        dest.writeDouble(visibility);
        dest.writeString(projectIconName);
        dest.writeString(pressureTrend);
    }

    /**
     * Rebuilds instances from parcels written by writeToParcel; the constructor ignores the 0
     * passed as flags.
     */
    public static final Parcelable.Creator<CurrentlyWeather> CREATOR =
            new Parcelable.Creator<CurrentlyWeather>() {
                public CurrentlyWeather createFromParcel(Parcel in) {
                    return new CurrentlyWeather(in, 0);
                }

                public CurrentlyWeather[] newArray(int size) {
                    return new CurrentlyWeather[size];
                }
            };

    /**
     * The flags value is not used; reading goes through the private constructor to readFromParcel.
     */
    public CurrentlyWeather(Parcel dest, int flags) {
        this(dest);
    }

    private CurrentlyWeather(Parcel dest) {
        readFromParcel(dest);
    }

    public CurrentlyWeather() {
    }

    private void readFromParcel(Parcel dest) {
        // An unknown version reads nothing further, leaving all fields at their defaults.
        int version = dest.readInt();
        // Version 1 parcels end before pressureTrend, so it stays null and hasPressureTrend
        // returns false.
        if (version == 1) {
            time = dest.readLong();
            summary = dest.readString();
            icon = dest.readString();
            precipIntensity = (float) dest.readDouble();
            precipProbability = (float) dest.readDouble();
            precipType = dest.readString();
            temperature = (float) dest.readDouble();
            apparentTemperature = (float) dest.readDouble();
            dewPoint = (float) dest.readDouble();
            humidity = (float) dest.readDouble();
            pressure = (float) dest.readDouble();
            windSpeed = (float) dest.readDouble();
            windGust = (float) dest.readDouble();
            windBearing = dest.readInt();
            cloudCover = (float) dest.readDouble();
            uvIndex = dest.readInt();
            visibility = (float) dest.readDouble();
            projectIconName = dest.readString();
        } else if (version == 2) {
            time = dest.readLong();
            summary = dest.readString();
            icon = dest.readString();
            precipIntensity = (float) dest.readDouble();
            precipProbability = (float) dest.readDouble();
            precipType = dest.readString();
            temperature = (float) dest.readDouble();
            apparentTemperature = (float) dest.readDouble();
            dewPoint = (float) dest.readDouble();
            humidity = (float) dest.readDouble();
            pressure = (float) dest.readDouble();
            windSpeed = (float) dest.readDouble();
            windGust = (float) dest.readDouble();
            windBearing = dest.readInt();
            cloudCover = (float) dest.readDouble();
            uvIndex = dest.readInt();
            visibility = (float) dest.readDouble();
            projectIconName = dest.readString();
            pressureTrend = dest.readString();
        }
    }
}
