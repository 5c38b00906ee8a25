/*
 * Runs the daily fitness face. It sets where the hotword indicator and status bar go by screen
 * shape, switches between the ambient style and the interactive style after the base mode
 * handling, and creates its canvas view with the caller's listener. The update rate and the
 * settings handling are not overridden, so the base class's behaviour applies.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import mobi.cylerix.instaweather.watchface.view.DailyFitWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class DailyFitWatchFaceService extends CustomCanvasWatchFaceService {

    @Override
    protected void onAmbientMode() {
        super.onAmbientMode();

        // The base handling runs first, and then the ambient style is picked for the stored screen
        // shape.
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

        // On square screens the hotword indicator and status bar are both at top centre. On round
        // screens the indicator is centred and the status bar stays at top centre.
        if (!isRound) {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }

        return watchFaceStyleBuilder.build();
    }

    @Override
    protected WatchFaceCanvasView onCreateWatchFaceCanvasView(Context context,
                                                              WatchFaceCanvasView.OnWatchFaceViewListener onWatchFaceViewListener,
                                                              boolean isRound, int width, int height, int type) {
        // Returns a new view on each call, with the listener attached, and keeps no reference to
        // it.
        WatchFaceCanvasView view = new DailyFitWatchFaceCanvasView(context, isRound, width, height, type, false);
        view.setOnWatchFaceViewListener(onWatchFaceViewListener);
        return view;
    }

}
