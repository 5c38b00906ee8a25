/*
 * Supplies the body of a rotary-scrollable list screen, in three variants chosen by kind. Each
 * pass that is not skipped adds rotary scrolling to a base modifier, using a rotary state
 * remembered for the list state and the ChartTheme field. It then remembers a
 * PreferencesSectionBuilder keyed on the mutable state and the repository. That builder becomes
 * the content function of RadarUiUtils.scrollableContent. Kinds 0 and 1 create the builder with
 * kind 1 and 2, and every other kind uses kind 3. Each variant opens its replaceable group under
 * its own key.
 */
package app.watchface.ui;

import runtime.Composer;
import runtime.ComposerEmpty2;
import runtime.MutableState;
import runtime.MutableStateImpl;
import functions.Function1;
import functions.Function2;
import modifier.ModifierChain;
import app.alerts.PreferencesRepository;
import app.ui.RadarUiUtils;
import charts.ChartTheme;
import lists.ListState;
import app.core.unit.Unit;
import androidx.wear.compose.foundation.rotary.RotaryScrollableKt;
import app.weather.util.WeatherUtils;

public final class ListItemContent implements Function2 {
    /**
     * The ChartTheme handed to rotaryScrollable as its third argument.
     */
    public final ChartTheme focusRequester;
    /**
     * Must hold a MutableStateImpl, because invoke casts it back to that type when it creates the
     * section builder.
     */
    public final MutableState onItemSelected;
    public final ListState state;
    /**
     * 0 and 1 each pick their own branch; any other value takes the default branch.
     */
    public final int kind;
    public final PreferencesRepository colorScheme;

    public ListItemContent(ListState listState, ChartTheme chartTheme, MutableStateImpl mutableStateImpl, PreferencesRepository preferencesRepository, int i) {
        this.kind = i;
        this.state = listState;
        this.focusRequester = chartTheme;
        this.onItemSelected = mutableStateImpl;
        this.colorScheme = preferencesRepository;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The locals swap names here: focusRequester is the ListState field, scrollableState is
        // the onItemSelected state, and chartTheme carries the field called focusRequester.
        int i = kind;
        PreferencesRepository preferencesRepository = colorScheme;
        ChartTheme chartTheme = focusRequester;
        MutableState scrollableState = onItemSelected;
        ListState focusRequester = state;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                // Skips when the low two bits of the change flags equal 2 and the composer allows
                // skipping. For example, flags 6 give 6 & 3 = 2 and can skip, while flags 0 or 1
                // run the body.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ModifierChain modifier = RotaryScrollableKt.rotaryScrollable(androidx.compose.foundation.layout.c_2.c, WeatherUtils.rememberRotaryState(focusRequester, composer), chartTheme, false);
                    composer.startReplaceableGroup(-1102669951);
                    // Both checks run before the slot is read. If either input changed, or the
                    // slot is still EMPTY on first composition, a new builder replaces the
                    // remembered one.
                    boolean changed = composer.changed(scrollableState);
                    boolean changed2 = composer.changedInstance(preferencesRepository);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || changed2 || rememberedValue == ComposerEmpty2.EMPTY) {
                        rememberedValue = new PreferencesSectionBuilder((MutableStateImpl) scrollableState, preferencesRepository, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // Closes the group opened with key -1102669951, keeping the composer's group
                    // nesting balanced.
                    composer.end(false);
                    // 4092 has bits 2 through 11 set, matching the ten placeholder arguments after
                    // the modifier and the list state. The builder is passed explicitly and lies
                    // outside the mask.
                    RadarUiUtils.scrollableContent(modifier, focusRequester, null, false, null, null, null, false, null, 0, null, null, (Function1) rememberedValue, composer, 0, 0, 4092);
                }
                return Unit.INSTANCE;
            // Same steps as kind 0 under a different group key, except the builder is created with
            // kind 2.
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    ModifierChain modifier2 = RotaryScrollableKt.rotaryScrollable(androidx.compose.foundation.layout.c_2.c, WeatherUtils.rememberRotaryState(focusRequester, composer2), chartTheme, false);
                    composer2.startReplaceableGroup(-2046091954);
                    boolean changed3 = composer2.changed(scrollableState);
                    boolean changed4 = composer2.changedInstance(preferencesRepository);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed3 || changed4 || rememberedValue2 == ComposerEmpty2.EMPTY) {
                        rememberedValue2 = new PreferencesSectionBuilder((MutableStateImpl) scrollableState, preferencesRepository, 2);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    composer2.end(false);
                    RadarUiUtils.scrollableContent(modifier2, focusRequester, null, false, null, null, null, false, null, 0, null, null, (Function1) rememberedValue2, composer2, 0, 0, 4092);
                }
                return Unit.INSTANCE;
            // Reached by any kind other than 0 and 1; the builder gets kind 3.
            default:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    ModifierChain modifier3 = RotaryScrollableKt.rotaryScrollable(androidx.compose.foundation.layout.c_2.c, WeatherUtils.rememberRotaryState(focusRequester, composer3), chartTheme, false);
                    composer3.startReplaceableGroup(422522812);
                    boolean changed5 = composer3.changed(scrollableState);
                    boolean changed6 = composer3.changedInstance(preferencesRepository);
                    Object rememberedValue3 = composer3.rememberedValue();
                    if (changed5 || changed6 || rememberedValue3 == ComposerEmpty2.EMPTY) {
                        rememberedValue3 = new PreferencesSectionBuilder((MutableStateImpl) scrollableState, preferencesRepository, 3);
                        composer3.updateRememberedValue(rememberedValue3);
                    }
                    composer3.end(false);
                    RadarUiUtils.scrollableContent(modifier3, focusRequester, null, false, null, null, null, false, null, 0, null, null, (Function1) rememberedValue3, composer3, 0, 0, 4092);
                }
                return Unit.INSTANCE;
        }
    }
}
