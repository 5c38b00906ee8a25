/*
 * Runs the map watch face by overriding hooks of CustomCanvasWatchFaceService. A mode change first
 * goes to the base class, and then the ambient or interactive style for the shape in mIsRound is
 * applied. In interactive mode both the hotword indicator and the status bar are pushed to bottom
 * center. The top of the screen stays free for the map drawn by the view that
 * onCreateWatchFaceCanvasView builds.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WeatherMapWatchFaceCanvasView;

public class WeatherMapWatchFaceService extends CustomCanvasWatchFaceService {
    @Override
    protected void onAmbientMode() {
        // The base class reacts to the mode change before the ambient style replaces the current
        // one.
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
        // The default builder supplies everything except the indicator placement set below.
        WatchFaceStyle.Builder builder = getDefaultWatchFaceStyleBuilder(round);

        // Round and square screens are given the same bottom-center placement.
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
        // The listener is set before returning, so the view handed back is already connected to
        // the service.
        WatchFaceCanvasView watchFaceCanvasView = new WeatherMapWatchFaceCanvasView(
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
