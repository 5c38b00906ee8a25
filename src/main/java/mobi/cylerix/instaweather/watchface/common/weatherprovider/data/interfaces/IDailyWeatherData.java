/*
 * One forecast day, Parcelable so it can be written to an Android Parcel. It has the same
 * measurement pairs as the current conditions, but splits temperature and feels-like into high and
 * low. It also adds sunrise, sunset and moon phase.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

public  interface  IDailyWeatherData extends Parcelable {
    /**
     * Date parts are given both as numbers and as month and weekday names, each in a full and a
     * short form.
     */
    int     getYear();
    int     getMonth();
    int     getDay();
    String  getMonthName();
    String  getMonthNameShort();
    String  getWeekdayName();
    String  getWeekdayNameShort();

    String  getIcon();
    String  getProjectIconName();

    long    getTime();
    long    getTimeInMillis();

    String  getSummary();

    float   getTemperatureHigh();
    float   getTemperatureHigh(String unit);

    float   getTemperatureLow();
    float   getTemperatureLow(String unit);

    float   getFeelsLikeHigh();
    float   getFeelsLikeHigh(String unit);

    float   getFeelsLikeLow();
    float   getFeelsLikeLow(String unit);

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

    /**
     * Precipitation type is exposed both as a raw string and as rain and snow tests.
     */
    boolean isPrecipTypeRain();
    boolean isPrecipTypeSnow();
    String  getPrecipType();
    String  getPrecipPercentProbability();
    float   getPrecipProbability();
    float   getPrecipIntensity();
    float   getPrecipIntensity(String unit);

    float   getVisibility();
    float   getVisibility(String unit);

    float   getPressure();
    float   getPressure(String unit);

    int     getUvIndex();

    float   getMoonPhase();

    /**
     * Sunrise and sunset each come both as hour and minute parts and as a single long time value.
     */
    int     getSunriseHour();
    int     getSunriseMinute();
    long    getSunriseTime();

    int     getSunsetHour();
    int     getSunsetMinute();
    long    getSunsetTime();
}
