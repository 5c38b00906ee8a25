/*
 * Standalone watch face that differs from its base class only in the surface it creates. The
 * overridden factory builds a WeatherRadarWatchFaceCanvasView from the shape, type, tap type and
 * preferred weather location arguments, plus a fixed true flag. The three constructors forward
 * their context, attribute set and default style attribute to the base class unchanged.
 */
package mobi.cylerix.instaweather.watchface.widget.watchface;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WeatherRadarWatchFaceCanvasView;

public class WeatherRadarStandaloneWatchFace extends AbstractStandaloneWatchFace {
    public WeatherRadarStandaloneWatchFace(Context context) {
        super(context);
    }

    public WeatherRadarStandaloneWatchFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherRadarStandaloneWatchFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected WatchFaceCanvasView createWatchFaceCanvasView(Context context, boolean isRound, int type, int tapType, int preferredWeatherLocation) {
        return new WeatherRadarWatchFaceCanvasView(context, isRound, type, tapType, preferredWeatherLocation, true);
    }
}
