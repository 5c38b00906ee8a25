/*
 * Converts the separate Aeris responses for current conditions, forecasts, tropical systems, air
 * quality, storm cells, alerts, fires and lightning into the base provider's shared weather
 * objects. The ten-argument createFromJSON hands all inputs to one AerisWeather model. When that
 * model reports no error, each section it marks as present is turned into its own object, and the
 * place is taken from the current-conditions section. The model is released after every load, and
 * release() releases it again along with the inherited state.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.AirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.CurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.DailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Fires;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.GeoPlace;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.HourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Lightning;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.StormCells;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.TropicalWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.WeatherAlerts;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.AbstractWeatherProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisWeatherProvider extends AbstractWeatherProvider {
    private AerisWeather mWeather;

    public AerisWeatherProvider(double latitude, double longitude) {
        super(latitude, longitude);
        mWeatherProviderName = "aeris_weather_api";
    }

    @Override
    public void createFromJSON(final JSONObject json) {
    }

    public void createFromJSON(final JSONObject currently,
                               final JSONObject hourly,
                               final JSONObject daily,
                               final JSONObject tropical,
                               final JSONObject airQual,
                               final JSONObject stormCells,
                               final JSONObject alerts,
                               final JSONObject fires, final JSONObject lightningAll,
                               final JSONObject lightningMmpStatus) {

        // Built empty and filled by initialize, so every has-check below describes only this
        // call's inputs.
        mWeather = new AerisWeather(null);
        mWeather.initialize(currently, hourly, daily, tropical, airQual,
                            alerts, stormCells, fires, lightningAll, lightningMmpStatus);

        if (!mWeather.isError()) {
            if (mWeather.hasCurrently()) {
                mCurrently = new CurrentlyWeather();
                mCurrently.createFromAerisWeather(mWeather.currently);
                // The place is derived from the current-conditions data, so a response without
                // current conditions produces no place from this load.
                mGeoPlace = new GeoPlace();
                mGeoPlace.createFromAerisWeather(mWeather.currently);
            }

            if (mWeather.hasHourly()) {
                mHourly = new HourlyWeather();
                mHourly.createFromAerisWeather(mWeather.hourly);
            }

            if (mWeather.hasDaily()) {
                mDaily = new DailyWeather();
                mDaily.createFromAerisWeather(mWeather.daily);
            }

            if (mWeather.hasTropical()) {
                mTropical = new TropicalWeather();
                // Unlike the other sections, tropical data is converted with the provider's own
                // coordinates as extra input.
                mTropical.createFromAerisWeather(mWeather.tropical, mLatitude, mLongitude);
            }
            else {
                // Missing tropical data is the only absent section that records a provider error,
                // using the error the model kept for tropical data.
                setProviderError(mWeather.getTropicalError());
            }

            if (mWeather.hasAirQuality()) {
                mAirQuality = new AirQuality();
                mAirQuality.createFromAerisWeather(mWeather.airQuality);
            }

            if (mWeather.hasStormCells()) {
                mStormCells = new StormCells();
                mStormCells.createFromAerisWeather(mWeather.stormCells);
            }

            if (mWeather.hasAlerts()) {
                mAlerts = new WeatherAlerts();
                mAlerts.createFromAerisWeather(mWeather.alerts);
            }

            if (mWeather.hasFires()) {
                mFires = new Fires();
                mFires.createFromAerisWeather(mWeather.fires);
            }

            // A Lightning object is created whenever the load has no error, even if neither
            // lightning section is present, so callers get an empty object rather than null.
            mLightning = new Lightning();

            if (mWeather.hasLightning()) {
                mLightning.createFromAerisWeather(mWeather.lightning);
            }

            // Strike data and threat data feed the same object in this order, with threats applied
            // after strikes.
            if (mWeather.hasLightningThreats()) {
                mLightning.createFromAerisWeather(mWeather.lightningThreats);
            }
        }

        mWeather.release();
    }

    /**
     * Reports whether a raw tropical response holds at least one entry: true only when "success"
     * exists and is true and "response" is a non-empty array. A null object gives false. A missing
     * or mistyped "response" or a non-boolean "success" throws JSONException inside; it is printed
     * and the result is also false. Example: {"success":true,"response":[]} gives false because
     * the array length is 0.
     */
    public static boolean hasTropical(final JSONObject json) {
        boolean result = false;

        if (json != null) {
            try {
                if (json.has("success") && json.getBoolean("success")) {
                    final JSONArray resultArr = json.getJSONArray("response");

                    if (resultArr.length() > 0) {
                        result = true;
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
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
