/*
 * One minute's reading, Parcelable so it can be written to an Android Parcel, with the same getter
 * pairs as the hourly data.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

public  interface  IMinutelyWeatherData extends Parcelable {
    String  getIcon();
    String  getProjectIconName();

    long    getTime();
    long    getTimeInMillis();

    String  getSummary();

    /**
     * Unlike the hourly and current interfaces, this one declares no temperature getter;
     * feels-like and dew point are its only temperature readings.
     */
    float   getFeelsLike();
    float   getFeelsLike(String unit);

    float   getDewPoint();
    float   getDewPoint(String unit);

    String  getRelativeHumidity();
    float   getHumidity();

    String  getRelativeCloudCover();
    float   getCloudCover();

    String  getWindDir();
    float   getWindSpeed();
    float   getWindSpeed(String unit);
    int     getWindBearing();
    float   getWindGust();
    float   getWindGust(String unit);

    String  getPrecipType();
    String  getPrecipPercentProbability();
    float   getPrecipProbability();
    float   getPrecipIntensity();
    float   getPrecipIntensity(String unit);

    /**
     * Each unit overload returns a float for the unit string it is given; the accepted strings are
     * not fixed here.
     */
    float   getVisibility();
    float   getVisibility(String unit);

    float   getPressure();
    float   getPressure(String unit);

    int     getUvIndex();
}
