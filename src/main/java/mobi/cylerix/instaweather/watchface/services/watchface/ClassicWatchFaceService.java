/*
 * Runs the classic face. It creates its canvas view, fills four complication slots with default
 * providers, and sets where the status bar and hotword indicator go by screen shape. Its
 * interactive update rate is one second. When non-null settings arrive, the battery-saving flag
 * switches it to a minute or a second rate, and updateTimer is called. When the mode changes, the
 * base handling runs first and the ambient or interactive style is applied after it.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.ComponentName;
import android.content.Context;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.services.complications.provider.weather.WeatherComplicationProviderService;
import mobi.cylerix.instaweather.watchface.view.ClassicWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class ClassicWatchFaceService extends CustomCanvasWatchFaceService {

    @Override
    protected long getInteractiveTimeUpdateRate() {
        // TimeUnit turns 1 second into 1000 ms.
        return TimeUnit.SECONDS.toMillis(1);
    }

    @Override
    protected WatchFaceCanvasView onCreateWatchFaceCanvasView(Context context,
                                                              WatchFaceCanvasView.OnWatchFaceViewListener onWatchFaceViewListener,
                                                              boolean isRound, int width, int height, int type) {
        // Returns a new view on each call, with the caller's listener set.
        WatchFaceCanvasView view = new ClassicWatchFaceCanvasView(context, isRound, width, height, type, false);
        view.setOnWatchFaceViewListener(onWatchFaceViewListener);
        return view;
    }

    @Override
    protected void setDefaultComplications(CanvasWatchFaceService.Engine engine) {
        // A null engine is skipped, so no defaults are set at all.
        if (engine != null) {
            // slot 0 shows this app's weather provider, slots 1-3 use system providers
            engine.setDefaultComplicationProvider(0,
                    new ComponentName(getApplicationContext(), WeatherComplicationProviderService.class),
                    3);

            // The arguments are the slot id, the system provider id and the complication data
            // type. Slots 1 and 2 each take their own pair, and slot 3 passes 3 for both provider
            // and type.
            engine.setDefaultSystemComplicationProvider(1, 1, 5);

            engine.setDefaultSystemComplicationProvider(2, 6, 7);

            engine.setDefaultSystemComplicationProvider(3, 3, 3);
        }
    }

    @Override
    protected void setSettings(SettingsVO settingsVO) {
        // Called before the null check, so the base class also receives null settings.
        super.setSettings(settingsVO);

        if (settingsVO != null) {
            if (settingsVO.canSaveBatteryLife()) {
                setInteractiveTimeUpdateRateToMinute();
            } else {
                setInteractiveTimeUpdateRateToSecond();
            }

            // Runs once after either rate setter, so the timer update uses the chosen rate.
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

        // Square screens put the hotword indicator in the centre and the status bar at top centre.
        // Round screens put the indicator at bottom centre and the status bar in the centre.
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
