/*
 * Compose callback for the tropical cyclone list, used in two layers. TropicalCycloneEffect sets a
 * mode-1 instance as the activity content. That instance wraps a mode-0 copy, through
 * rememberComposableLambda, in MaterialTheme. The copy calls the activity's
 * drawTropicalCycloneList with the stored preferences, location, weather data and index. Both
 * layers draw or skip by the same test on changed and the composer.
 */
package app.cyclone.ui;

import android.location.Location;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.wear.compose.material.MaterialThemeKt;
import kotlin.Unit;
import app.prefs.ApplicationPreferences;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData;

/**
 * Composable body for the tropical cyclone place list. Mode 0 draws the list. Any other mode wraps
 * a mode-0 instance in the theme.
 */
public final class TropicalCycloneContent2 implements Function2 {
    public final TropicalCyclonePlaceListActivity activity;
    public final ApplicationPreferences preferences;
    public final Location location;
    /**
     * Passed through to drawTropicalCycloneList together with index; neither is read here.
     */
    public final ITropicalWeatherData data;
    /**
     * Copied into the nested mode-0 instance so the inner draw call gets the same value.
     */
    public final int index;
    public final int mode;

    public TropicalCycloneContent2(TropicalCyclonePlaceListActivity tropicalCyclonePlaceListActivity, ApplicationPreferences applicationPreferences, Location location, ITropicalWeatherData iTropicalWeatherData, int index, int mode) {
        this.mode = mode;
        this.activity = tropicalCyclonePlaceListActivity;
        this.preferences = applicationPreferences;
        this.location = location;
        this.data = iTropicalWeatherData;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Draws unless the low two bits of changed equal 2 and the composer allows
                // skipping. For example, changed 2 while skipping jumps to the group end, and
                // changed 0 always draws.
                if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
                    this.activity.drawTropicalCycloneList(this.preferences, this.location, this.data, this.index, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // A fresh mode-0 copy carrying the same five values is made on every pass and
                    // given to rememberComposableLambda as the themed content.
                    MaterialThemeKt.MaterialTheme(null, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-182269094, true, new TropicalCycloneContent2(this.activity, this.preferences, this.location, this.data, this.index, 0), composer2, 54), composer2, 3072, 7);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
        }
    }
}
