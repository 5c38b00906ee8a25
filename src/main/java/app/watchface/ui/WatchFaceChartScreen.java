/*
 * Draws a scrollable list inside a modifier built from WeatherUtils.rememberRotaryState and the
 * focus requester, with list content supplied by a remembered WatchFacePreferencesContent. When
 * invoked with a composer and flags it either skips, or builds the modifier, reuses or rebuilds
 * the content lambda from its nine stored inputs, and passes both to
 * RadarUiUtils.scrollableContent.
 */
package app.watchface.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import app.navigation.AppNavigator;
import app.ui.RadarUiUtils;
import app.weather.util.WeatherUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity;

public final class WatchFaceChartScreen implements Function2 {
    public final AppNavigator navigator;
    public final FocusRequester focusRequester;
    /**
     * Declared as O.W0_2, but the constructor receives an O.b0_2 and invoke casts back to O.b0_2,
     * so the stored value must stay an O.b0_2.
     */
    public final O.W0_2 preferencesState;
    public final boolean enabled;
    public final int position;
    public final Function0 mainAction;
    public final WatchFaceChartPreferencesActivity activity;
    public final e2.z_2 controller;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;

    /**
     * The boolean and int are stored as enabled and position; they feed only the change check and
     * the content lambda, never the modifier.
     */
    public WatchFaceChartScreen(AppNavigator appNavigator, FocusRequester focusRequester, O.b0_2 preferencesState, boolean z, int i, Function0 action, WatchFaceChartPreferencesActivity watchFaceChartPreferencesActivity, e2.z_2 controller, Function0 action2, Function0 action3, Function0 action4) {
        this.navigator = appNavigator;
        this.focusRequester = focusRequester;
        this.preferencesState = preferencesState;
        this.enabled = z;
        this.position = i;
        this.mainAction = action;
        this.activity = watchFaceChartPreferencesActivity;
        this.controller = controller;
        this.firstAction = action2;
        this.secondAction = action3;
        this.thirdAction = action4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
            Modifier modifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, WeatherUtils.rememberRotaryState(this.navigator, composer), this.focusRequester, false);
            composer.V(-164555765);
            // The remembered lambda is rebuilt when any of the nine inputs changes; activity and
            // controller are compared with changedInstance, the rest with changed. Leaving an
            // input out here would keep a stale lambda after that input changes.
            boolean changed = composer.changed(this.preferencesState) | composer.changed(this.enabled) | composer.changed(this.position) | composer.changed(this.mainAction) | composer.changedInstance(this.activity) | composer.changedInstance(this.controller) | composer.changed(this.firstAction) | composer.changed(this.secondAction) | composer.changed(this.thirdAction);
            Object rememberedValue = composer.rememberedValue();
            // The stored slot value is compared by identity with O.n_2.a; on a match, or when any
            // input changed, a new content lambda replaces it.
            if (changed || rememberedValue == O.n_2.a) {
                rememberedValue = new WatchFacePreferencesContent((O.b0_2) this.preferencesState, this.enabled, this.position, this.mainAction, this.activity, this.controller, this.firstAction, this.secondAction, this.thirdAction, 1);
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 function1 = (Function1) rememberedValue;
            composer.r(false);
            RadarUiUtils.scrollableContent(modifier, this.navigator, null, false, null, null, null, false, null, 0, null, null, function1, composer, 0, 0, 4092);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
