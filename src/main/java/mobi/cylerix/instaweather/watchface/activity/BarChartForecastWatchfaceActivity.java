/*
 * Supplies the bar chart forecast layout to StandaloneWatchFaceActivity, returning the same
 * resource for rectangular and round screens.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class BarChartForecastWatchfaceActivity extends StandaloneWatchFaceActivity {

    @Override
    protected int getRectLayout() {
        return R.layout.bar_chart_watchface;
    }

    @Override
    protected int getRoundLayout() {
        return R.layout.bar_chart_watchface;
    }

}
