/*
 * Weather forecast face: only the factory hook differs from the base, building a
 * WeatherForecastWatchFaceCanvasView from the round flag and three colours. Before that view
 * exists, the base reports the name "WeatherForecastWatchface".
 */
package mobi.cylerix.instaweather.watchface.widget.watchface;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WeatherForecastWatchFaceCanvasView;

public class WeatherForecastStandaloneWatchFace extends AbstractStandaloneWatchFace {

    public WeatherForecastStandaloneWatchFace(Context context) {
        super(context);
    }

    public WeatherForecastStandaloneWatchFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherForecastStandaloneWatchFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fresh view on each call; the base then gives it the cached settings, time, weather and
     * location.
     */
    @Override
    protected WatchFaceCanvasView createWatchFaceCanvasView(Context context, boolean round, int primaryColor, int primaryDarkColor, int accentColor) {
        return new WeatherForecastWatchFaceCanvasView(context, round, primaryColor, primaryDarkColor, accentColor, true);
    }
}
