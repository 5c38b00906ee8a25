/*
 * Runs the InstaWeather face. It builds its canvas view with the caller's listener, and after the
 * base class handles a mode change it applies either the ambient style or the interactive style.
 * The hotword indicator and status bar are centred on both screen shapes. The update rate and the
 * settings handling come from the base class.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import mobi.cylerix.instaweather.watchface.view.InstaWeatherWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class InstaWeatherWatchFaceService extends CustomCanvasWatchFaceService {

    @Override
    protected void onAmbientMode() {
        super.onAmbientMode();

        // The base handling runs first, and then the ambient style for the stored shape is
        // applied.
        setWatchFaceStyle(getAmbientWatchFaceStyle(mIsRound));
    }

    @Override
    protected void onInteractiveMode() {
        super.onInteractiveMode();

        setWatchFaceStyle(getWatchFaceStyle(mIsRound));
    }

    @Override
    protected WatchFaceStyle getWatchFaceStyle(boolean isRound) {
        WatchFaceStyle.Builder watchFaceStyleBuilder = getDefaultWatchFaceStyleBuilder(isRound);

        // Both branches set the same gravities, with the indicator and status bar centred, so the
        // shape flag does not change the result. Edit both branches if one shape needs a different
        // layout.
        if (!isRound) {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        return watchFaceStyleBuilder.build();
    }

    @Override
    protected WatchFaceCanvasView onCreateWatchFaceCanvasView(Context context,
                                                              WatchFaceCanvasView.OnWatchFaceViewListener onWatchFaceViewListener,
                                                              boolean isRound, int width, int height, int type) {
        // Returns a new view on each call, with the listener set before it is handed back.
        WatchFaceCanvasView view = new InstaWeatherWatchFaceCanvasView(context, isRound, width, height, type, false);
        view.setOnWatchFaceViewListener(onWatchFaceViewListener);
        return view;
    }

}
