/*
 * Standalone watch-face activity that uses the radar layout for both screen shapes, the same
 * layout as the other radar activities.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class WeatherRadar2WatchfaceActivity extends StandaloneWatchFaceActivity {

    @Override
    protected int getRoundLayout() {
        return R.layout.weather_radar_watchface;
    }

    @Override
    protected int getRectLayout() {
        return R.layout.weather_radar_watchface;
    }
}
