/*
 * One station's observation: time, wind and gust with bearings, temperature, feels-like, dew
 * point, humidity, cloud cover, precipitation, pressure, and the station's coordinates. It is
 * Parcelable, so it can be written to an Android Parcel.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

public interface IWeatherStationData extends Parcelable {
    String getStationID();

    long getTime();

    /**
     * Unit-taking overloads sit beside the plain getters, and the interface leaves the accepted
     * unit strings to implementations.
     */
    String getWindDir();
    float getWindSpeed();
    float getWindSpeed(String unit);
    int getWindBearing();
    float getWindGust();
    float getWindGust(String unit);
    int getGustBearing();
    String getGustDir();

    float getTemperature();
    float getTemperature(String unit);

    float getFeelsLike();
    float getFeelsLike(String unit);

    float getDewPoint();
    float getDewPoint(String unit);

    String getRelativeHumidity();
    float getHumidity();

    String getRelativeCloudCover();
    float getCloudCover();

    float getPrecipIntensity();
    float getPrecipIntensity(String unit);
    String getPrecipPercentProbability();
    float getPrecipProbability();

    float getPressure();
    float getPressure(String unit);

    /**
     * Coordinates are doubles, while the readings are floats.
     */
    double getStationLatitude();
    double getStationLongitude();
    double getStationAltitude();

    /**
     * Twelve presence tests, one for each reading, to check before calling the matching getter.
     */
    boolean hasTemperature();
    boolean hasFeelsLike();
    boolean hasWindSpeed();
    boolean hasWindGust();
    boolean hasWindBearing();
    boolean hasGustBearing();
    boolean hasPressure();
    boolean hasDewPoint();
    boolean hasCloudCover();
    boolean hasHumidity();
    boolean hasPrecipIntensity();
    boolean hasPrecipProbability();
}
