/*
 * Runs the LCD-style weather face. It creates its canvas view and sets where the hotword indicator
 * and status bar go by screen shape. Its interactive update rate is one second. When non-null
 * settings arrive, the battery-saving flag picks a minute or a second rate, and then updateTimer
 * is called. Each mode change lets the base class act first and then applies the ambient or
 * interactive style.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.view.LCDWeatherWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class LCDWeatherWatchFaceService extends CustomCanvasWatchFaceService {

    @Override
    protected long getInteractiveTimeUpdateRate() {
        // TimeUnit turns 1 second into 1000 ms.
        return TimeUnit.SECONDS.toMillis(1);
    }

    @Override
    protected WatchFaceCanvasView onCreateWatchFaceCanvasView(Context context,
                                                              WatchFaceCanvasView.OnWatchFaceViewListener onWatchFaceViewListener,
                                                              boolean isRound, int width, int height, int type) {
        // Returns a new view on each call, with the caller's listener attached.
        WatchFaceCanvasView view = new LCDWeatherWatchFaceCanvasView(context, isRound, width, height, type, false);
        view.setOnWatchFaceViewListener(onWatchFaceViewListener);
        return view;
    }

    @Override
    protected void setSettings(SettingsVO settingsVO) {
        // Called before the null check, so the base class also receives null settings, while the
        // rate choice below is skipped for them.
        super.setSettings(settingsVO);

        if (settingsVO != null) {
            if (settingsVO.canSaveBatteryLife()) {
                setInteractiveTimeUpdateRateToMinute();
            } else {
                setInteractiveTimeUpdateRateToSecond();
            }

            // Runs after either rate setter, so the timer update uses the newly chosen rate.
            updateTimer();
        }
    }

    @Override
    protected void onAmbientMode() {
        super.onAmbientMode();

        // Applied after the base handling, using the shape stored in mIsRound.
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

        // The hotword indicator is centred on both shapes. The status bar is centred on square
        // screens and at top centre on round ones.
        if (!isRound) {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            watchFaceStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            watchFaceStyleBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }

        return watchFaceStyleBuilder.build();
    }

}
