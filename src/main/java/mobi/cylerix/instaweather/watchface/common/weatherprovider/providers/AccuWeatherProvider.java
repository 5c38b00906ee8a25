/*
 * Turns AccuWeather hourly, daily and current responses plus an optional location into the shared
 * weather objects held by the base provider. Data enters through the four-argument createFromJSON,
 * which wraps the raw arrays in an AccuWeather model. Only when that model reports no error does
 * it build the current, hourly, daily and place objects, each one only for a section the model
 * reports present. The model is released at the end of each load and again by release().
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers;

import java.util.TimeZone;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.CurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.DailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.GeoPlace;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.HourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuLocation;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.AbstractWeatherProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccuWeatherProvider extends AbstractWeatherProvider {
    private AccuWeather mWeather;

    public AccuWeatherProvider(double latitude, double longitude) {
        super(latitude, longitude);
        mWeatherProviderName = "accu_weather_api";
    }

    @Override
    public void createFromJSON(final JSONObject json) {
    }

    public void createFromJSON(final JSONArray hourly,
                               final JSONArray daily,
                               final JSONObject currently,
                               final AccuLocation location) {

        // The model is created empty and filled by initialize, so its error and presence checks
        // below describe only these three inputs.
        mWeather = new AccuWeather(null);
        mWeather.initialize(hourly, daily, currently);

        if (!mWeather.isError()) {
            if (mWeather.hasCurrently()) {
                mCurrently = new CurrentlyWeather();
                mCurrently.createFromAccuWeather(mWeather.currently);
            }

            if (mWeather.hasHourly()) {
                mHourly = new HourlyWeather();
                mHourly.createFromAccuWeather(mWeather.hourly);
            }

            if (mWeather.hasDaily()) {
                // getDisplayName() gives the default zone's long display name in the default
                // locale, not a zone ID; this value is used only when no location was supplied.
                final String currentTimeZone = TimeZone.getDefault().getDisplayName();
                final String timeZone = (location != null ? location.TimeZoneName : currentTimeZone);
                mDaily = new DailyWeather();
                mDaily.createFromAccuWeather(mWeather.daily, timeZone);
            }

            // Without a location no place object is built, so this load yields no place.
            if (location != null) {
                mGeoPlace = new GeoPlace();
                mGeoPlace.createFromAccuWeather(location);
            }
        }

        mWeather.release();
    }

    @Override
    public void release() {
        super.release();

        if (mWeather != null) {
            mWeather.release();
            mWeather = null;
        }
    }
}
