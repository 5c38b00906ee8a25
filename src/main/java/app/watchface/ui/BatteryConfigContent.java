/*
 * Composable content for the battery complication config activity, with two roles chosen by index.
 * Index 0 draws the activity's ConfigScreen, and any other index draws MaterialTheme around a
 * remembered index-0 instance. Both branches first run the same skip check on the changed flags.
 */
package app.watchface.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.wear.compose.material.MaterialThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import mobi.cylerix.instaweather.base.watchface.activity.MobileBatteryComplicationProviderConfigActivity;

public final class BatteryConfigContent implements Function2<Composer, Integer, Unit> {
    /**
     * 0 selects the ConfigScreen body, and every other value, not only 1, selects the theme
     * wrapper.
     */
    public final int index;
    public final MobileBatteryComplicationProviderConfigActivity activity;

    public BatteryConfigContent(MobileBatteryComplicationProviderConfigActivity mobileBatteryComplicationProviderConfigActivity, int index) {
        this.index = index;
        this.activity = mobileBatteryComplicationProviderConfigActivity;
    }

    @Override
    public final Unit invoke(Composer composer, Integer changed) {
        switch (this.index) {
            case 0:
                // Skips recomposition when nothing changed and skipping is allowed.
                if ((changed.intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    this.activity.ConfigScreen(0, composer);
                    break;
                }
            default:
                if ((changed.intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // rememberComposableLambda keeps the inner index-0 lambda across
                    // recompositions instead of building a new instance on each pass.
                    MaterialThemeKt.MaterialTheme(null, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-766151472, true, new BatteryConfigContent(this.activity, 0), composer, 54), composer, 3072, 7);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
