/*
 * Read-only view of present conditions. Most measurements come as a pair: a no-argument getter and
 * an overload that takes a unit string. The interface leaves the accepted unit values to
 * implementations.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

public  interface  ICurrentlyWeather {
    String  getIcon();
    String  getProjectIconName();

    boolean isPressureTrendFalling();
    boolean isPressureTrendRising();
    boolean isPressureTrendSteady();
    boolean hasPressureTrend();

    long    getTime();
    long    getTimeInMillis();

    String  getSummary();

    float   getTemperature();
    float   getTemperature(String unit);

    float   getFeelsLike();
    float   getFeelsLike(String unit);

    float   getDewPoint();
    float   getDewPoint(String unit);

    /**
     * Humidity and cloud cover each come twice, once as a String and once as a float.
     */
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

    float   getVisibility();
    float   getVisibility(String unit);

    float   getPressure();
    float   getPressure(String unit);

    int     getUvIndex();

    /**
     * isForecastOutdated is also declared on the daily and hourly interfaces, so staleness is
     * tested separately for each block.
     */
    boolean isForecastOutdated();
}
