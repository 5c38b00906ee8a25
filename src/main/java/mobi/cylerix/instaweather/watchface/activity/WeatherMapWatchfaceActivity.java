/*
 * Standalone watch-face activity that uses the same map layout for round and rectangular screens
 * alike.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class WeatherMapWatchfaceActivity extends StandaloneWatchFaceActivity {

    @Override
    protected int getRoundLayout() {
        return R.layout.weather_map_watchface;
    }

    @Override
    protected int getRectLayout() {
        return R.layout.weather_map_watchface;
    }
}
