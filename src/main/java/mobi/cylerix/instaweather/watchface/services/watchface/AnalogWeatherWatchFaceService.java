/*
 * Runs the analog weather face on the shared canvas watch face base class. It creates the matching
 * canvas view, chooses where the status bar and hotword indicator go by screen shape, and swaps
 * the style when ambient mode turns on or off. Its interactive update rate is one second. Each
 * time settings arrive, the battery-saving flag picks a minute or a second rate, and then
 * updateTimer is called.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.view.AnalogWeatherWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class AnalogWeatherWatchFaceService extends CustomCanvasWatchFaceService {

    @Override
    protected long getInteractiveTimeUpdateRate() {
        // TimeUnit turns 1 second into 1000 ms.
        return TimeUnit.SECONDS.toMillis(1);
    }

    @Override
    protected WatchFaceCanvasView onCreateWatchFaceCanvasView(Context context,
                                                              WatchFaceCanvasView.OnWatchFaceViewListener onWatchFaceViewListener,
                                                              boolean isRound, int width, int height, int type) {
        // Returns a new view on each call, with the caller's listener set, and keeps no reference
        // to it here.
        WatchFaceCanvasView view = new AnalogWeatherWatchFaceCanvasView(context, isRound, width, height, type, false);
        view.setOnWatchFaceViewListener(onWatchFaceViewListener);
        return view;
    }

    @Override
    protected void setSettings(SettingsVO settingsVO) {
        // Called before the null check, so the base class also receives null settings, while the
        // rate logic below runs only for non-null ones.
        super.setSettings(settingsVO);

        if (settingsVO != null) {
            if (settingsVO.canSaveBatteryLife()) {
                setInteractiveTimeUpdateRateToMinute();
            } else {
                setInteractiveTimeUpdateRateToSecond();
            }

            // Runs after whichever rate setter was chosen, so the timer update uses the new rate.
            updateTimer();
        }
    }

    @Override
    protected void onAmbientMode() {
        super.onAmbientMode();

        // The base handling runs first, and then the ambient style is applied for the screen shape
        // stored in mIsRound.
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

        // On square screens the hotword indicator is centred (CENTER_HORIZONTAL | CENTER_VERTICAL,
        // the same as Gravity.CENTER) and the status bar is at top centre. On round screens the
        // indicator is at bottom centre and the status bar is centred.
        if (!isRound) {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER);
        }

        return watchFaceStyleBuilder.build();
    }

}
