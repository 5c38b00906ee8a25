/*
 * Supplies the LCD weather watchface layout to StandaloneWatchFaceActivity. Both the rectangular
 * and the round getter return the same resource, so screen shape has no effect on the layout
 * chosen here.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class LCDWeatherWatchfaceActivity extends StandaloneWatchFaceActivity {

//======================================================================================================================
// OVERRIDDEN METHODS
    //------------------------------------------------------------------------------------------------------------------
    // OVERRIDDEN [StandaloneWatchFaceActivity] METHODS
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected int getRectLayout() {
        return R.layout.lcd_weather_watchface;
    }

    @Override
    protected int getRoundLayout() {
        return R.layout.lcd_weather_watchface;
    }

//######################################################################################################################
}
