/*
 * LCD weather face that adds a faster tick to the base: its Watch starts at 1000 ms, and each
 * settings update switches it to 60000 ms when battery saving is on or back to 1000 ms otherwise.
 * Settings loaded in the constructor do not pass through that override, so the tick stays at one
 * second until the first update.
 */
package mobi.cylerix.instaweather.watchface.widget.watchface;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.utils.Watch;
import mobi.cylerix.instaweather.watchface.view.LCDWeatherWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class LCDWeatherStandaloneWatchFace extends AbstractStandaloneWatchFace {

    public LCDWeatherStandaloneWatchFace(Context context) {
        super(context);
    }

    public LCDWeatherStandaloneWatchFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCDWeatherStandaloneWatchFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected WatchFaceCanvasView createWatchFaceCanvasView(Context context, boolean round, int primaryColor, int primaryDarkColor, int accentColor) {
        return new LCDWeatherWatchFaceCanvasView(context, round, primaryColor, primaryDarkColor, accentColor, true);
    }

    @Override
    protected void createWatch() {
        // Runs during the base constructor, replacing the one-minute Watch before it is ever used.
        mWatch = new Watch(1000L, this);
    }

    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        super.onUpdateWatchFaceSettings(settings);

        // A null update is still cached by the base but leaves the tick as it was.
        if (settings != null) {
            if (settings.canSaveBatteryLife()) {

                mWatch.setTick(60000L);

            } else {

                mWatch.setTick(1000L);
            }
        }
    }
}
