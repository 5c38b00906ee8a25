/*
 * Hourly forecast face: only the factory hook differs from the base, building a
 * HourlyForecastWatchFaceCanvasView from the round flag and three colours. Before that view
 * exists, the base reports the name "HourlyForecastWatchface".
 */
package mobi.cylerix.instaweather.watchface.widget.watchface;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.instaweather.watchface.view.HourlyForecastWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class HourlyForecastStandaloneWatchFace extends AbstractStandaloneWatchFace {

    public HourlyForecastStandaloneWatchFace(Context context) {
        super(context);
    }

    public HourlyForecastStandaloneWatchFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HourlyForecastStandaloneWatchFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fresh view on each call; the base then gives it the cached settings, time, weather and
     * location.
     */
    @Override
    protected WatchFaceCanvasView createWatchFaceCanvasView(Context context, boolean round, int primaryColor, int primaryDarkColor, int accentColor) {
        return new HourlyForecastWatchFaceCanvasView(context, round, primaryColor, primaryDarkColor, accentColor, true);
    }
}
