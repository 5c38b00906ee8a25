/*
 * Describes what a weather provider can deliver, as plain queries: its name, how often its data is
 * refreshed, the default and maximum number of daily and hourly entries, the spacing of hourly
 * data, and which data sets and per-field values it supplies. Request builders receive one through
 * their constructor.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces;

/**
 * What a weather provider can deliver and how often (see helpers.WeatherProviderInfo).
 */
public interface IWeatherProviderInfo {

    String providerName();

    int dataUpdateIntervalInHours();

    int defaultDailyWeatherSize();

    int defaultHourlyWeatherSize();

    int hourlyDataEveryHours();

    int maxDailyWeatherSize();

    int maxHourlyWeatherSize();

    boolean supportCurrentWeather();

    boolean supportMinutelyWeather();

    boolean supportHourlyWeather();

    boolean supportDailyWeather();

    boolean supportTropicalWeather();

    boolean supportPersonalWeatherStation();

    boolean supportHourlyCloudCover();

    boolean supportDailyCloudCover();

    boolean supportHourlyPressure();

    boolean supportDailyPressure();

    boolean supportHourlyDewPoint();

    boolean supportDailyDewPoint();

    boolean supportHourlyGust();

    boolean supportDailyGust();
}
