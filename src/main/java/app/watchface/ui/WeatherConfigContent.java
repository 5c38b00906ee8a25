/*
 * Builds the weather configuration screen in two layers selected by kind. The default branch wraps
 * a remembered kind 0 instance in MaterialTheme. Kind 0 remembers a swipe-dismissable nav
 * controller and keeps a ConfigNavGraphBuilder of kind 2 for the current activity, settings and
 * controller. It then hosts a SwipeDismissableNavHost that starts at the home route with that
 * builder as its graph.
 */
package app.watchface.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.wear.compose.material.MaterialThemeKt;
import androidx.wear.compose.navigation.SwipeDismissableNavHostControllerKt;
import androidx.wear.compose.navigation.SwipeDismissableNavHostKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.prefs.ApplicationPreferences;
import androidx.navigation.NavHostController;
import kotlin.Unit;
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity;

public final class WeatherConfigContent implements Function2 {
    public final int kind;
    public final WeatherComplicationProviderConfigActivity activity;
    public final ApplicationPreferences settings;
    public WeatherConfigContent(WeatherComplicationProviderConfigActivity weatherComplicationProviderConfigActivity, ApplicationPreferences applicationPreferences, int kind) {
        this.kind = kind;
        this.activity = weatherComplicationProviderConfigActivity;
        this.settings = applicationPreferences;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        final WeatherComplicationProviderConfigActivity activity;
        final ApplicationPreferences settings;

        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final NavHostController navController = SwipeDismissableNavHostControllerKt.rememberSwipeDismissableNavController(composer, 0);
                    // Paired with endReplaceableGroup below; the remembered builder lives inside
                    // this group, and an unmatched start would unbalance the composer's nesting.
                    composer.startReplaceableGroup(1613606299);
                    activity = this.activity;
                    boolean activityChanged = composer.changedInstance(activity);
                    settings = this.settings;
                    // Using | instead of || keeps all three changedInstance checks running on
                    // every pass, in a fixed order.
                    boolean activityOrSettingsChanged = activityChanged | composer.changedInstance(settings);
                    boolean navControllerChanged = composer.changedInstance(navController);
                    Object builder = composer.rememberedValue();
                    // A new builder with kind 2 is made when the activity, settings or controller
                    // changed, or on first composition when the slot is still empty.
                    if (activityOrSettingsChanged | navControllerChanged || builder == Composer.Companion.getEmpty()) {
                        builder = new ConfigNavGraphBuilder(activity, settings, navController, 2);
                        composer.updateRememberedValue(builder);
                    }
                    composer.endReplaceableGroup();
                    // The start route is home. 60 sets bits 2 to 5, so the four arguments between
                    // the route and the builder take defaults.
                    SwipeDismissableNavHostKt.SwipeDismissableNavHost(navController, "home", null, false, null, null, (Function1) builder, composer, 0, 60);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // 7 leaves MaterialTheme's first three arguments at their defaults, and 3072
                    // flags the fourth, the content. rememberComposableLambda keeps one instance
                    // wrapping kind 0 across recompositions.
                    MaterialThemeKt.MaterialTheme(null, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-1093102082, true, new WeatherConfigContent(this.activity, this.settings, 0), composer2, 54), composer2, 3072, 7);
                }
                return Unit.INSTANCE;
        }
    }
}
