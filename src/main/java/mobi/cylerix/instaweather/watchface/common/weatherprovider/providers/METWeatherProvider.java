/*
 * Builds hourly forecast data from MET responses: a main hourly response and an optional second
 * one passed as hourly6. An hourly object is the only thing produced.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.HourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.met.METWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.AbstractWeatherProvider;

import org.json.JSONObject;

public class METWeatherProvider extends AbstractWeatherProvider {
    private METWeather mWeather;

    public METWeatherProvider(double latitude, double longitude) {
        super(latitude, longitude);
        mWeatherProviderName = "met_weather_api";
    }

    @Override
    public void createFromJSON(final JSONObject hourly) {
        // The single-object entry point delegates with no second response, so only the main hourly
        // data is used.
        createFromJSON(hourly, null);
    }

    public void createFromJSON(final JSONObject hourly, final JSONObject hourly6) {
        mWeather = new METWeather(null);
        mWeather.initialize(hourly, hourly6);

        if (!mWeather.isError()) {
            if (mWeather.hasHourly()) {
                mHourly = new HourlyWeather();
                // The model's hourly data, taken through getHourly(), is converted only when the
                // model reports no error and has hourly data.
                mHourly.createFromMETWeather(mWeather.getHourly());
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
