/*
 * Renders the feed page body inside a navigation host. It builds a modifier chain tagged
 * "test:feed" with a rotary state from the navigator and remembers a ScalingColumnContent built
 * from the place view model, the preferences, the time and three mutable states. It hands that
 * object to RadarUiUtils.scrollableContent as the content lambda. The content is rebuilt only when
 * the view model, the preferences or the time change, or when nothing is remembered yet.
 */
package app.weather.ui;

import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.MutableState;
import runtime.PreferencesState;

import functions.Function1;
import functions.Function2;

import modifier.ModifierChain;
import app.core.unit.Unit;
import app.ui.RadarUiUtils;
import app.weather.util.WeatherUtils;
import theme.ChartTheme;
import navigation.AppNavigator;
import places.PlaceViewModel;

public final class FeedPageContent implements Function2 {
    public final AppNavigator navigator;
    public final ChartTheme chartTheme;
    public final PlaceViewModel placeViewModel;
    public final PreferencesState preferencesState;
    /**
     * A new time value, seen through changed on a later pass, forces the remembered content to be
     * rebuilt.
     */
    public final long time;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    public FeedPageContent(AppNavigator appNavigator, ChartTheme chartTheme, PlaceViewModel placeViewModel, MutableState preferencesState, long j, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.navigator = appNavigator;
        this.chartTheme = chartTheme;
        this.placeViewModel = placeViewModel;
        this.preferencesState = preferencesState;
        this.time = j;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $this$NavHost = (Composer) obj;
        // The body is skipped when the low two bits of the flags equal 2 and the composer can
        // skip. For flags 6, 6 & 3 = 2, so earlier output is kept; for flags 1 the result is 1 and
        // the body runs.
        if ((((Number) obj2).intValue() & 3) == 2 && $this$NavHost.isSkipping()) {
            $this$NavHost.skipToGroupEnd();
        } else {
            ModifierChain modifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.ui.platform.a_2.a("test:feed")
                    .then(androidx.compose.foundation.layout.c_2.c), WeatherUtils.rememberRotaryState(this.navigator, $this$NavHost), this.chartTheme, false);
            $this$NavHost.startReplaceableGroup(19303005);
            // The non-short-circuit | runs every changed call on each pass. Only these three
            // inputs decide a rebuild; the three other states are handed over as they are.
            boolean changed = (($this$NavHost.changedInstance(this.placeViewModel) | $this$NavHost.changed(this.preferencesState)) | $this$NavHost.changed(this.time));
            Object objRememberedValue = $this$NavHost.rememberedValue();
            // EMPTY marks a slot with nothing remembered, so the first composition builds the
            // content.
            if (changed || objRememberedValue == ComposerDefaults.EMPTY) {
                objRememberedValue = new ScalingColumnContent(this.firstState, this.placeViewModel, (MutableState) this.preferencesState, this.secondState, this.thirdState, this.time);
                $this$NavHost.updateRememberedValue(objRememberedValue);
            }
            // This closes the group opened with the key above; start and end must stay paired.
            $this$NavHost.endGroup(false);
            RadarUiUtils.scrollableContent(modifier, this.navigator, null, false, null, null, null, false, null, 1, null, null, (Function1) objRememberedValue, $this$NavHost, 0, 0, 3580);
        }
        return Unit.INSTANCE;
    }
}
