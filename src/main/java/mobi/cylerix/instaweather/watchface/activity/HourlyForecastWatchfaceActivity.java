/*
 * Supplies the hourly forecast watchface layout to StandaloneWatchFaceActivity. It returns the
 * same resource for rectangular and round screens, so the shape of the screen never changes which
 * layout is inflated here.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class HourlyForecastWatchfaceActivity extends StandaloneWatchFaceActivity {

//======================================================================================================================
// OVERRIDDEN METHODS
    //------------------------------------------------------------------------------------------------------------------
    // OVERRIDDEN [StandaloneWatchFaceActivity] METHODS
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected int getRectLayout() {
        return R.layout.hourly_forecast_watchface;
    }

    @Override
    protected int getRoundLayout() {
        return R.layout.hourly_forecast_watchface;
    }

//######################################################################################################################
}
