/*
 * Holds one minute of weather readings and converts them to display units on request. An Apple
 * minute entry fills only the time, the precipitation chance and the intensity, while a Parcel
 * restores all seventeen fields; after the Apple path everything else stays at zero or null. The
 * temperature, precipitation, pressure and visibility getters compare the unit text exactly and
 * return the stored value for any text they do not recognise. Wind values go through the shared
 * WeatherUnits helper.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherMinutelyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IMinutelyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

public class MinutelyWeatherData implements IMinutelyWeatherData, Parcelable {

    /**
     * Written first in every parcel; readFromParcel reads the fields only when it sees 1.
     */
    private static final int PARCEL_VERSION = 1;

    private float apparentTemperature;
    private float cloudCover;
    private float dewPoint;
    private float humidity;
    private String icon;
    private float precipIntensity;
    private float precipProbability;
    private String precipType;
    private float pressure;
    private String summary;
    private long time;
    private int uvIndex;
    private float visibility;
    private int windBearing;
    private float windGust;
    private float windSpeed;

    private String projectIconName;

    /**
     * The flags argument is ignored; CREATOR passes 0.
     */
    public MinutelyWeatherData(Parcel in, int flags) {
        this(in);
    }

    public MinutelyWeatherData() {
    }

    @Override
    public float getDewPoint() {
        return dewPoint;
    }

    @Override
    public float getFeelsLike() {
        return apparentTemperature;
    }

    @Override
    public float getPrecipIntensity() {
        return precipIntensity;
    }

    @Override
    public float getPressure() {
        return pressure;
    }

    @Override
    public float getVisibility() {
        return visibility;
    }

    @Override
    public float getWindGust() {
        return windGust;
    }

    @Override
    public float getWindSpeed() {
        return windSpeed;
    }

    @Override
    public float getDewPoint(String tempUnit) {
        // Only exactly "F" converts; any other non-null unit returns the stored value, and a null
        // unit throws NullPointerException.
        if (tempUnit.equals("F")) {
            return WeatherUnits.toFahrenheitFromCelsius(dewPoint);
        } else {
            return dewPoint;
        }
    }

    @Override
    public float getFeelsLike(String tempUnit) {
        // Same rule as the dew point: only "F" converts.
        if (tempUnit.equals("F")) {
            return WeatherUnits.toFahrenheitFromCelsius(apparentTemperature);
        } else {
            return apparentTemperature;
        }
    }

    @Override
    public float getPrecipIntensity(String distanceUnit) {
        // 0.0393701 is inches per millimetre, so 10 becomes about 0.39.
        if (distanceUnit.equals("in/h")) {
            return precipIntensity * 0.0393701f;
        } else {
            return precipIntensity;
        }
    }

    @Override
    public float getPressure(String pressureUnit) {
        // 0.029529983 turns hectopascals into inches of mercury, so 1013.25 becomes about 29.92;
        // "mBar" and any other unit return the stored value.
        if (pressureUnit.equals("inHg")) {
            return pressure * 0.029529983f;
        } else if (pressureUnit.equals("mBar")) {
            return pressure;
        } else {
            return pressure;
        }
    }

    @Override
    public float getVisibility(String distanceUnit) {
        // 0.621371 is miles per kilometre, so 10 becomes about 6.21.
        if (distanceUnit.equals("mi")) {
            return visibility * 0.621371f;
        } else {
            return visibility;
        }
    }

    @Override
    public float getWindGust(String windSpeedUnit) {
        // Unlike the other unit getters, the check on the unit text is left to WeatherUnits.
        return WeatherUnits.convertWindSpeed(windGust, windSpeedUnit);
    }

    @Override
    public float getWindSpeed(String windSpeedUnit) {
        return WeatherUnits.convertWindSpeed(windSpeed, windSpeedUnit);
    }

    /**
     * Copies only three fields; the rest keep their defaults, so text getters such as getIcon and
     * getSummary return null and numeric getters return 0 for such entries.
     */
    public void createFromAppleWeather(AppleWeatherMinutelyData appleMinutelyData) {
        time = appleMinutelyData.startTime;
        precipProbability = appleMinutelyData.precipitationChance;
        precipIntensity = appleMinutelyData.precipitationIntensity;
    }

    private MinutelyWeatherData(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {

        int version = in.readInt();

        // Unknown versions read nothing and leave every field at its default.
        if (version == 1) {
            // Floats are parceled as doubles and narrowed back here.
            apparentTemperature = (float) in.readDouble();
            cloudCover = (float) in.readDouble();
            dewPoint = (float) in.readDouble();
            humidity = (float) in.readDouble();
            icon = in.readString();
            precipIntensity = (float) in.readDouble();
            precipProbability = (float) in.readDouble();
            precipType = in.readString();
            pressure = (float) in.readDouble();
            summary = in.readString();
            time = in.readLong();
            uvIndex = in.readInt();
            visibility = (float) in.readDouble();
            windBearing = in.readInt();
            windGust = (float) in.readDouble();
            windSpeed = (float) in.readDouble();
            projectIconName = in.readString();
        }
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
    public float getHumidity() {
        return humidity;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getPrecipPercentProbability() {
        // Truncates rather than rounds: 0.456 gives "45%".
        return ((int)(precipProbability * 100)) + "%";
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
    public String getProjectIconName() {
        return projectIconName;
    }

    @Override
    public String getRelativeCloudCover() {
        // Rounds, unlike the precipitation percentage: 0.456 gives "46%".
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
    public long getTime() {
        return time;
    }

    @Override
    public long getTimeInMillis() {
        // Treats time as seconds: 1,600,000,000 becomes 1,600,000,000,000.
        return time * 1000L;
    }

    @Override
    public int getUvIndex() {
        return uvIndex;
    }

    @Override
    public int getWindBearing() {
        return windBearing;
    }

    @Override
    public String getWindDir() {
        // The compass text comes from the helper, based on the windBearing degrees.
        return WeatherUnits.getWindDirFromWindDegrees(windBearing);
    }

    @Override
    public String toString() {
        StringBuilder strData = new StringBuilder();

        return strData.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // These writes must mirror readFromParcel field for field. Since it reads only version 1,
        // a different layout also needs a new PARCEL_VERSION that readFromParcel handles.
        out.writeInt(PARCEL_VERSION);

        out.writeDouble(apparentTemperature);
        out.writeDouble(cloudCover);
        out.writeDouble(dewPoint);
        out.writeDouble(humidity);
        out.writeString(icon);
        out.writeDouble(precipIntensity);
        out.writeDouble(precipProbability);
        out.writeString(precipType);
        out.writeDouble(pressure);
        out.writeString(summary);
        out.writeLong(time);
        out.writeInt(uvIndex);
        out.writeDouble(visibility);
        out.writeInt(windBearing);
        out.writeDouble(windGust);
        out.writeDouble(windSpeed);
        out.writeString(projectIconName);
    }

    /**
     * Typed on the interface so that MinutelyWeather can read its IMinutelyWeatherData list with
     * it.
     */
    public static final Creator<IMinutelyWeatherData> CREATOR = new Creator<IMinutelyWeatherData>() {
        @Override
        public MinutelyWeatherData createFromParcel(Parcel in) {
            return new MinutelyWeatherData(in, 0);
        }

        @Override
        public MinutelyWeatherData[] newArray(int size) {
            return new MinutelyWeatherData[size];
        }
    };
}
