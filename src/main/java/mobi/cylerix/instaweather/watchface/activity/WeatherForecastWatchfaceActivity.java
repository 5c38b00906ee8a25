/*
 * Standalone watch-face activity that uses the same forecast layout for round and rectangular
 * screens alike.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class WeatherForecastWatchfaceActivity extends StandaloneWatchFaceActivity {

    @Override
    protected int getRoundLayout() {
        return R.layout.weather_forecast_watchface;
    }

    @Override
    protected int getRectLayout() {
        return R.layout.weather_forecast_watchface;
    }
}
