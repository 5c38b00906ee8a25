/*
 * Supplies the fit graph layout to StandaloneWatchFaceActivity, using the same resource for
 * rectangular and round screens.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class FitGraphWatchfaceActivity extends StandaloneWatchFaceActivity {

    @Override
    protected int getRectLayout() {
        return R.layout.fit_graph_watchface;
    }

    @Override
    protected int getRoundLayout() {
        return R.layout.fit_graph_watchface;
    }

}
