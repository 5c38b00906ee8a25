/*
 * Runs the bar-chart forecast face: it creates its canvas view with the caller's listener, and
 * when the mode changes it switches between the ambient style and a style based on screen shape.
 * The update rate and the settings handling are not overridden here, so both come from the base
 * class.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import mobi.cylerix.instaweather.watchface.view.BarChartForecastWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class BarChartForecastWatchFaceService extends CustomCanvasWatchFaceService {

    @Override
    protected WatchFaceCanvasView onCreateWatchFaceCanvasView(Context context,
                                                              WatchFaceCanvasView.OnWatchFaceViewListener onWatchFaceViewListener,
                                                              boolean isRound, int width, int height, int type) {
        // Returns a new view on each call, with the listener attached, and keeps no reference to
        // it.
        WatchFaceCanvasView view = new BarChartForecastWatchFaceCanvasView(context, isRound, width, height, type, false);
        view.setOnWatchFaceViewListener(onWatchFaceViewListener);
        return view;
    }

    @Override
    protected void onAmbientMode() {
        // The base handling runs first, and then the ambient style for the stored screen shape is
        // applied.
        super.onAmbientMode();

        setWatchFaceStyle(getAmbientWatchFaceStyle(mIsRound));
    }

    @Override
    protected void onInteractiveMode() {
        super.onInteractiveMode();

        // Called after the base handling, so the interactive style picked below replaces the
        // ambient one.
        setWatchFaceStyle(getWatchFaceStyle(mIsRound));
    }

    @Override
    protected WatchFaceStyle getWatchFaceStyle(boolean isRound) {
        WatchFaceStyle.Builder watchFaceStyleBuilder = getDefaultWatchFaceStyleBuilder(isRound);

        // The hotword indicator is at bottom centre on both shapes. Only the status bar moves: top
        // centre on square screens, bottom centre on round ones.
        if (!isRound) {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }

        return watchFaceStyleBuilder.build();
    }

}
