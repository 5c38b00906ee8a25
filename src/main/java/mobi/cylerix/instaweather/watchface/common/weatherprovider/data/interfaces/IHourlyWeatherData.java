/*
 * One forecast hour, Parcelable so it can be written to an Android Parcel. It carries date parts
 * down to the hour and the usual measurement pairs. Each pair is a no-argument getter beside an
 * overload that takes a unit string.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

public  interface  IHourlyWeatherData extends Parcelable {
    int     getYear();
    int     getMonth();
    int     getDay();
    /**
     * getHour adds a level that the daily interface's year, month and day parts do not have.
     */
    int     getHour();
    String  getMonthName();
    String  getMonthNameShort();
    String  getWeekdayName();
    String  getWeekdayNameShort();

    String  getIcon();
    String  getProjectIconName();

    long    getTime();
    long    getTimeInMillis();

    String  getSummary();

    float   getTemperature();
    float   getTemperature(String unit);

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

    /**
     * Precipitation type comes both as a raw string and as rain and snow tests.
     */
    boolean isPrecipTypeRain();
    boolean isPrecipTypeSnow();
    String  getPrecipType();
    String  getPrecipPercentProbability();
    float   getPrecipProbability();
    float   getPrecipIntensity();
    float   getPrecipIntensity(String unit);

    /**
     * Visibility is the only reading in this interface with its own presence test.
     */
    boolean hasVisibility();
    float   getVisibility();
    float   getVisibility(String unit);

    float   getPressure();
    float   getPressure(String unit);

    int     getUvIndex();
}
