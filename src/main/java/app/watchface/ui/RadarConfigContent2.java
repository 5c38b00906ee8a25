/*
 * Builds the radar configuration screen in two layers selected by kind. The default branch wraps a
 * remembered kind 0 instance in MaterialTheme. Kind 0 remembers a swipe-dismissable nav controller
 * and keeps a ConfigNavGraphBuilder of kind 1 for the current activity, settings and controller.
 * It then hosts a SwipeDismissableNavHost that starts at the home route and uses that builder as
 * its graph.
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
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity;

public final class RadarConfigContent2 implements Function2 {
    public final int kind;
    public final RadarComplicationProviderConfigActivity activity;
    public final ApplicationPreferences settings;
    public RadarConfigContent2(RadarComplicationProviderConfigActivity radarComplicationProviderConfigActivity, ApplicationPreferences applicationPreferences, int kind) {
        this.kind = kind;
        this.activity = radarComplicationProviderConfigActivity;
        this.settings = applicationPreferences;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        final RadarComplicationProviderConfigActivity activity;
        final ApplicationPreferences settings;

        // Only 0 selects the nav host; every other kind, such as the 1 used by the setup
        // coroutine, takes the theme wrapper.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final NavHostController navController = SwipeDismissableNavHostControllerKt.rememberSwipeDismissableNavController(composer, 0);
                    // Must pair with endReplaceableGroup below, or group nesting in the composer is
                    // corrupted.
                    composer.startReplaceableGroup(-1648176896);
                    activity = this.activity;
                    boolean activityChanged = composer.changedInstance(activity);
                    settings = this.settings;
                    // The non-short-circuit | runs every changedInstance call on each pass, so the
                    // composer compares the same three inputs in the same order every time.
                    boolean activityOrSettingsChanged = activityChanged | composer.changedInstance(settings);
                    boolean navControllerChanged = composer.changedInstance(navController);
                    Object builder = composer.rememberedValue();
                    // The builder is rebuilt when any of the three inputs changed, or when the
                    // slot is still empty on first composition; otherwise the remembered builder
                    // is reused.
                    if (activityOrSettingsChanged | navControllerChanged || builder == Composer.Companion.getEmpty()) {
                        builder = new ConfigNavGraphBuilder(activity, settings, navController, 1);
                        composer.updateRememberedValue(builder);
                    }
                    composer.endReplaceableGroup();
                    // 60 sets bits 2 to 5, so the four arguments between the home route and the
                    // builder take defaults.
                    SwipeDismissableNavHostKt.SwipeDismissableNavHost(navController, "home", null, false, null, null, (Function1) builder, composer, 0, 60);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The inner kind 0 content is remembered instead of rebuilt on each pass. 7
                    // marks MaterialTheme's first three arguments as defaults. 3072 sets bits 10
                    // and 11, the change-flag slot of the fourth argument, which is the content.
                    MaterialThemeKt.MaterialTheme(null, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(616080794, true, new RadarConfigContent2(this.activity, this.settings, 0), composer2, 54), composer2, 3072, 7);
                }
                return Unit.INSTANCE;
        }
    }
}
