/*
 * Runs one coroutine step that hands the activity a chart preferences screen. g builds a mode 1
 * WatchFaceChartComposable from the activity, chart style and name, wraps it in W.b_2 and passes
 * it with the activity to f.d_2.a. invoke gets a copy through c and runs g once; no scope is
 * captured, so the scope argument goes unused.
 */
package app.watchface.ui;

import app.prefs.ApplicationPreferences;
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity;

public final class WatchFaceChartLaunchCoroutine extends G7.i_2 implements O7.e_2 {
    public final WatchFaceChartPreferencesActivity activity;
    public final ApplicationPreferences chartStyle;
    public final String watchfaceName;

    public WatchFaceChartLaunchCoroutine(WatchFaceChartPreferencesActivity watchFaceChartPreferencesActivity, ApplicationPreferences applicationPreferences, String string2, E7.d_2 continuation) {
        super(2, continuation);
        this.activity = watchFaceChartPreferencesActivity;
        this.chartStyle = applicationPreferences;
        this.watchfaceName = string2;
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object object) {
        return new WatchFaceChartLaunchCoroutine(this.activity, this.chartStyle, this.watchfaceName, continuation);
    }

    @Override
    public final Object g(Object object) {
        A7.a_2.e(object);
        WatchFaceChartComposable watchFaceChartComposable = new WatchFaceChartComposable(this.activity, this.chartStyle, this.watchfaceName, 1);
        f.d_2.a(this.activity, new W.b_2(-1300426538, watchFaceChartComposable, true));
        return A7.C_2.a;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Y7.y_2 scope = (Y7.y_2) object;
        WatchFaceChartLaunchCoroutine coroutine = (WatchFaceChartLaunchCoroutine) this.c((E7.d_2) object2, scope);
        A7.C_2 unit = A7.C_2.a;
        // The result of g is discarded; invoke returns the same A7.C_2.a value directly.
        coroutine.g(unit);
        return unit;
    }
}
