/*
 * Renders the main feed list inside a navigation host. It builds a modifier chain tagged
 * "test:feed" with a rotary state from the navigator. It remembers a ScalingListContent built from
 * the billing view model, four state holders, a flag, an index and eleven callbacks, and hands it
 * to RadarUiUtils.scrollableContent as the content lambda. Every value passed to
 * ScalingListContent is checked on each pass, so the remembered content is rebuilt as soon as any
 * of them changes.
 */
package app.weather.ui;

import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.MutableState;
import runtime.PreferencesState;

import functions.ActionCallback;
import functions.Function1;
import functions.Function2;

import modifier.ModifierChain;
import app.billing.BillingViewModel;
import app.core.unit.Unit;
import app.ui.RadarUiUtils;
import app.weather.util.WeatherUtils;
import theme.ChartTheme;
import navigation.AppNavigator;

public final class WeatherFeedContent implements Function2 {
    public final AppNavigator navigator;
    public final ChartTheme chartTheme;
    /**
     * enabled and index are checked through changed on each pass; a new value of either rebuilds
     * the list content.
     */
    public final boolean enabled;
    public final int index;
    /**
     * These state fields are typed PreferencesState but are cast to MutableState when passed on.
     * The objects given must stay MutableState instances, as the constructor requires.
     */
    public final PreferencesState firstState;
    public final PreferencesState secondState;
    public final ActionCallback firstCallback;
    public final BillingViewModel billingViewModel;
    public final ActionCallback secondCallback;
    public final ActionCallback thirdCallback;
    public final PreferencesState thirdState;
    public final ActionCallback fourthCallback;
    public final ActionCallback fifthCallback;
    public final ActionCallback sixthCallback;
    public final ActionCallback seventhCallback;
    public final ActionCallback eighthCallback;
    public final ActionCallback ninthCallback;
    public final ActionCallback tenthCallback;
    public final PreferencesState fourthState;
    public final ActionCallback eleventhCallback;

    /**
     * The twenty arguments go into fields one to one. The numbering of the callbacks and states
     * follows this parameter order.
     */
    public WeatherFeedContent(AppNavigator appNavigator, ChartTheme chartTheme, boolean z, int i, MutableState mutableState, MutableState mutableState2, ActionCallback actionCallback, BillingViewModel billingViewModel, ActionCallback actionCallback2, ActionCallback actionCallback3, MutableState mutableState3, ActionCallback actionCallback4, ActionCallback actionCallback5, ActionCallback actionCallback6, ActionCallback actionCallback7, ActionCallback actionCallback8, ActionCallback actionCallback9, ActionCallback actionCallback10, MutableState mutableState4, ActionCallback actionCallback11) {
        this.navigator = appNavigator;
        this.chartTheme = chartTheme;
        this.enabled = z;
        this.index = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.firstCallback = actionCallback;
        this.billingViewModel = billingViewModel;
        this.secondCallback = actionCallback2;
        this.thirdCallback = actionCallback3;
        this.thirdState = mutableState3;
        this.fourthCallback = actionCallback4;
        this.fifthCallback = actionCallback5;
        this.sixthCallback = actionCallback6;
        this.seventhCallback = actionCallback7;
        this.eighthCallback = actionCallback8;
        this.ninthCallback = actionCallback9;
        this.tenthCallback = actionCallback10;
        this.fourthState = mutableState4;
        this.eleventhCallback = actionCallback11;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $this$NavHost = (Composer) obj;
        // The flags are masked with 3. For flags 2 the result is 2, so a composer that can skip
        // keeps its earlier output; for flags 0 the result is 0 and the list is built again.
        if ((((Number) obj2).intValue() & 3) == 2 && $this$NavHost.isSkipping()) {
            $this$NavHost.skipToGroupEnd();
        } else {
            // navigator feeds the rotary state and chartTheme the modifier. Neither is part of the
            // remembered content, so neither is checked below.
            ModifierChain modifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.ui.platform.a_2.a("test:feed")
                    .then(androidx.compose.foundation.layout.c_2.c), WeatherUtils.rememberRotaryState(this.navigator, $this$NavHost), this.chartTheme, false);
            // This opens the group that scopes the remembered value; the endGroup call below
            // closes it and must stay paired with it.
            $this$NavHost.startReplaceableGroup(-1594500666);
            // All eighteen inputs of ScalingListContent are tested, and | instead of || runs every
            // changed call even after one has already differed. For example, if only
            // eleventhCallback is new, changed becomes true and the content is rebuilt.
            boolean changed = (((($this$NavHost.changed(this.enabled) | $this$NavHost.changed(this.index)) | $this$NavHost.changed(this.firstState)) | $this$NavHost.changed(this.secondState)) | $this$NavHost.changed(this.firstCallback)) | $this$NavHost.changedInstance(this.billingViewModel) | (((($this$NavHost.changed(this.secondCallback) | $this$NavHost.changed(this.thirdCallback)) | $this$NavHost.changed(this.thirdState)) | $this$NavHost.changed(this.fourthCallback)) | (((($this$NavHost.changed(this.fifthCallback) | $this$NavHost.changed(this.sixthCallback)) | $this$NavHost.changed(this.seventhCallback)) | $this$NavHost.changed(this.eighthCallback)) | (((($this$NavHost.changed(this.ninthCallback) | $this$NavHost.changed(this.tenthCallback)) | $this$NavHost.changed(this.fourthState)) | $this$NavHost.changed(this.eleventhCallback)))));
            Object objRememberedValue = $this$NavHost.rememberedValue();
            // EMPTY means no value has been stored yet, so the first composition always builds the
            // list content.
            if (changed || objRememberedValue == ComposerDefaults.EMPTY) {
                // The argument order differs from the field order, with the second and fourth
                // states coming first. Edits must follow ScalingListContent's parameters, not this
                // class's fields.
                objRememberedValue = new ScalingListContent((MutableState) this.secondState, (MutableState) this.fourthState, this.enabled, this.index, (MutableState) this.firstState, this.firstCallback, this.billingViewModel, this.secondCallback, this.thirdCallback, (MutableState) this.thirdState, this.fourthCallback, this.fifthCallback, this.sixthCallback, this.seventhCallback, this.eighthCallback, this.ninthCallback, this.tenthCallback, this.eleventhCallback);
                $this$NavHost.updateRememberedValue(objRememberedValue);
            }
            $this$NavHost.endGroup(false);
            // The remembered object is used as a Function1, so ScalingListContent must implement
            // it, or the cast throws ClassCastException at run time.
            RadarUiUtils.scrollableContent(modifier, this.navigator, null, false, null, null, null, false, null, 1, null, null, (Function1) objRememberedValue, $this$NavHost, 0, 0, 3580);
        }
        return Unit.INSTANCE;
    }
}
