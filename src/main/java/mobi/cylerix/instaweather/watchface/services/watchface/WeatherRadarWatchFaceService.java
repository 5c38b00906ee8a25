/*
 * Runs the radar watch face as a subclass of CustomCanvasWatchFaceService. It follows the same
 * pattern as the other faces: the base class handles a mode change first, and then the style for
 * the new mode and the shape in mIsRound is applied. The interactive style anchors the hotword
 * indicator and the status bar at bottom center. The face's own view is
 * WeatherRadarWatchFaceCanvasView, created with the screen size and chin height.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WeatherRadarWatchFaceCanvasView;

public class WeatherRadarWatchFaceService extends CustomCanvasWatchFaceService {
    @Override
    protected void onAmbientMode() {
        super.onAmbientMode();

        setWatchFaceStyle(getAmbientWatchFaceStyle(mIsRound));
    }

    @Override
    protected void onInteractiveMode() {
        // The base class handles the return to interactive mode, and only after that is the
        // interactive style reapplied.
        super.onInteractiveMode();

        setWatchFaceStyle(getWatchFaceStyle(mIsRound));
    }

    @Override
    protected WatchFaceStyle getWatchFaceStyle(boolean round) {
        WatchFaceStyle.Builder builder = getDefaultWatchFaceStyleBuilder(round);

        // Both shapes use bottom-center gravity for the hotword indicator and for the status bar.
        if(round){
            builder.setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            builder.setStatusBarGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }else{
            builder.setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            builder.setStatusBarGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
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
        // Wires the listener before returning, so events from the view reach the service from the
        // start.
        WatchFaceCanvasView watchFaceCanvasView = new WeatherRadarWatchFaceCanvasView(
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
