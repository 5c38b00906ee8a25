/*
 * Describes one provider's parsed weather for a single location. createFromJSON fills the object
 * from the provider's JSON response, and each get method then returns one data set: current,
 * daily, hourly, minutely, alerts, place, stations, tropical, storm cells, fires, air quality or
 * lightning. Each get method has a has method that tells whether that set is present. toByteArray
 * and the Parcelable contract are the two serialized forms of the object. hasError and
 * getErrorMessage carry an error state alongside the data.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces;

import android.os.Parcelable;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ICurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFires;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IGeoPlace;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightning;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IMinutelyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCells;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherAlerts;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherStation;

import org.json.JSONObject;

/**
 * A provider's parsed weather for one location. Parcelable, so that WeatherData can write it.
 */
public interface IWeatherProvider extends Parcelable {

    void createFromJSON(JSONObject json);

    byte[] toByteArray();

    double getLatitude();

    double getLongitude();

    String getWeatherProviderName();

    ICurrentlyWeather getCurrently();

    IDailyWeather getDaily();

    IHourlyWeather getHourly();

    IMinutelyWeather getMinutely();

    IWeatherAlerts getAlerts();

    IGeoPlace getGeoPlace();

    IWeatherStation getWeatherStations();

    ITropicalWeather getTropical();

    IStormCells getStormCells();

    IFires getFires();

    IAirQuality getAirQuality();

    ILightning getLightning();

    /**
     * The ForToday checks are declared separately from the plain has checks, so a set can be
     * reported as present without being reported as covering today.
     */
    boolean hasCurrently();

    boolean hasCurrentlyForToday();

    boolean hasDaily();

    boolean hasDailyForToday();

    boolean hasHourly();

    boolean hasHourlyForToday();

    boolean hasMinutely();

    boolean hasAlerts();

    boolean hasGeoPlace();

    boolean hasWeatherStations();

    boolean hasTropical();

    boolean hasStormCells();

    boolean hasFires();

    boolean hasAirQuality();

    boolean hasLightning();

    /**
     * A single check across every data set above, for callers that only need to know whether
     * anything at all can be shown.
     */
    boolean hasAnything();

    void release();

    String getErrorMessage();

    boolean hasError();
}
