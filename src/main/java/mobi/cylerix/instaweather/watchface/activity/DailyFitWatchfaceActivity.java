/*
 * Supplies the daily fit layout to StandaloneWatchFaceActivity, using the same resource for
 * rectangular and round screens.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class DailyFitWatchfaceActivity extends StandaloneWatchFaceActivity {

    @Override
    protected int getRectLayout() {
        return R.layout.daily_fit_watchface;
    }

    @Override
    protected int getRoundLayout() {
        return R.layout.daily_fit_watchface;
    }

}
