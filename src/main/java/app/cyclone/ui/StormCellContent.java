/*
 * Compose callback for the storm cell list, used in two layers. StormCellEffect sets a mode-1
 * instance as the activity content. Inside MaterialTheme, that instance passes a mode-0 copy to
 * rememberComposableLambda, and the copy calls the activity's drawStormCellList with the stored
 * preferences, location and places. Both layers draw or skip by the same test on the change bits
 * and the composer.
 */
package app.cyclone.ui;

import android.location.Location;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.wear.compose.material.MaterialThemeKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.prefs.ApplicationPreferences;
import java.util.ArrayList;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity;

/**
 * Composable body for the storm cell place list. Mode 0 draws the list. Any other mode wraps a
 * mode-0 instance in the theme.
 */
public final class StormCellContent implements Function2 {
    public final StormCellPlaceListActivity activity;
    public final ApplicationPreferences preferences;
    public final Location location;
    /**
     * Handed unchanged to drawStormCellList and to the nested mode-0 copy.
     */
    public final ArrayList places;
    public final int mode;

    public StormCellContent(StormCellPlaceListActivity stormCellPlaceListActivity, ApplicationPreferences applicationPreferences, Location location, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.activity = stormCellPlaceListActivity;
        this.preferences = applicationPreferences;
        this.location = location;
        this.places = arrayList;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Skips only when the low two bits of changed equal 2 and the composer reports it
                // can skip. For example, changed 2 while skipping goes to skipToGroupEnd, and
                // changed 1 draws.
                if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
                    this.activity.drawStormCellList(this.preferences, this.location, this.places, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // Each pass builds a new mode-0 copy with the same four values and hands it to
                    // rememberComposableLambda as the content inside the theme.
                    MaterialThemeKt.MaterialTheme(null, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-1517302630, true, new StormCellContent(this.activity, this.preferences, this.location, this.places, 0), composer2, 54), composer2, 3072, 7);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
        }
    }
}
