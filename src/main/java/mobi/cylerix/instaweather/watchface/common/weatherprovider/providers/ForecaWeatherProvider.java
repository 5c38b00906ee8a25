/*
 * Converts Foreca current, hourly, daily and air-quality responses into the base provider's shared
 * weather objects. The four-argument createFromJSON fills a ForecaWeather model and, when the
 * model reports no error, builds an object for each section that is present. When the current
 * section is missing, current conditions are filled from the first hourly entry.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.AirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.CurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.DailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.HourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.AbstractWeatherProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForecaWeatherProvider extends AbstractWeatherProvider {
    private ForecaWeather mWeather;

    public ForecaWeatherProvider(double latitude, double longitude) {
        super(latitude, longitude);
        mWeatherProviderName = "foreca_weather_api";
    }

    @Override
    public void createFromJSON(final JSONObject json) {
    }

    public void createFromJSON(final JSONObject currently,
                               final JSONArray hourly,
                               final JSONArray daily,
                               final JSONArray airQuality) {

        // Created empty and filled by initialize, so the presence checks below describe only these
        // four inputs.
        mWeather = new ForecaWeather(null);
        mWeather.initialize(currently, hourly, daily, airQuality);

        if (!mWeather.isError()) {
            // Hourly is converted first, but the current-conditions fallback below reads the
            // model's hourly list, not this converted object.
            if (mWeather.hasHourly()) {
                mHourly = new HourlyWeather();
                mHourly.createFromForecaWeather(mWeather.hourly);
            }

            if (mWeather.hasCurrently()) {
                mCurrently = new CurrentlyWeather();
                mCurrently.createFromForecaWeather(mWeather.currently);
            }
            else if (mWeather.hasHourly()) {
                mCurrently = new CurrentlyWeather();
                mCurrently.createFromForecaWeather(mWeather.hourly.data.get(0));
            }

            if (mWeather.hasDaily()) {
                mDaily = new DailyWeather();
                mDaily.createFromForecaWeather(mWeather.daily);
            }

            if (mWeather.hasAirQuality()) {
                mAirQuality = new AirQuality();
                mAirQuality.createFromForecaWeather(mWeather.airQuality);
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
