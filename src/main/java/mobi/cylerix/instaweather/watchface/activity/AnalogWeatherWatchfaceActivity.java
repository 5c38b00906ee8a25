/*
 * Supplies the analog weather layout to StandaloneWatchFaceActivity, returning the same resource
 * for rectangular and round screens.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class AnalogWeatherWatchfaceActivity extends StandaloneWatchFaceActivity {

    @Override
    protected int getRectLayout() {
        return R.layout.analog_weather_watchface;
    }

    @Override
    protected int getRoundLayout() {
        return R.layout.analog_weather_watchface;
    }

}
