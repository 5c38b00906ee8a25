/*
 * Runs the forecast watch face by overriding hooks of CustomCanvasWatchFaceService. On each switch
 * between ambient and interactive mode it lets the base class handle the change first. It then
 * applies the style that matches the new mode for the screen shape held in mIsRound. It also
 * builds the forecast canvas view that draws the face. In interactive mode the hotword indicator
 * sits in the center and the status bar sits at top center.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WeatherForecastWatchFaceCanvasView;

public class WeatherForecastWatchFaceService extends CustomCanvasWatchFaceService {
    @Override
    protected void onAmbientMode() {
        // The base handling runs before the style is set, so the ambient style is the last thing
        // applied when ambient mode starts.
        super.onAmbientMode();

        setWatchFaceStyle(getAmbientWatchFaceStyle(mIsRound));
    }

    @Override
    protected void onInteractiveMode() {
        super.onInteractiveMode();

        setWatchFaceStyle(getWatchFaceStyle(mIsRound));
    }

    @Override
    protected WatchFaceStyle getWatchFaceStyle(boolean round) {
        // Begins from the shared default style for this shape and changes only the placement of
        // the system indicators.
        WatchFaceStyle.Builder builder = getDefaultWatchFaceStyleBuilder(round);

        // Both branches set the same gravities, so round and square screens get identical
        // placement.
        if(round){
            builder.setHotwordIndicatorGravity(Gravity.CENTER);
            builder.setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }else{
            builder.setHotwordIndicatorGravity(Gravity.CENTER);
            builder.setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        return builder.build();
    }

    @Override
    protected WatchFaceCanvasView onCreateWatchFaceCanvasView(
            Context context,
            WatchFaceCanvasView.OnWatchFaceViewListener onWatchFaceViewListener,
            boolean round,
            int width,
            int height,
            int chinHeight) {
        // The view receives the shape, the size and the chin height. The listener is attached
        // before the view is returned, so the caller gets a view that is already wired.
        WatchFaceCanvasView watchFaceCanvasView = new WeatherForecastWatchFaceCanvasView(
                context,
                round,
                width,
                height,
                chinHeight,
                false);
        watchFaceCanvasView.setOnWatchFaceViewListener(onWatchFaceViewListener);
        return watchFaceCanvasView;
    }
}
