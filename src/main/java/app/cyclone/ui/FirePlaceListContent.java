/*
 * Compose callback for the fire place list, used in two layers. FirePlaceListEffect installs a
 * mode-1 instance as the activity content. Inside MaterialTheme, that instance passes a mode-0
 * copy to rememberComposableLambda, and the copy calls the activity's drawFireList with the held
 * preferences, location and places. Each layer checks the change bits and the composer before
 * drawing.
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
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity;

/**
 * Composable body for the fire place list. Mode 0 draws the list. Any other mode wraps a mode-0
 * instance in the theme.
 */
public final class FirePlaceListContent implements Function2 {
    public final FirePlaceListActivity activity;
    public final ApplicationPreferences preferences;
    public final Location location;
    /**
     * Passed unchanged to drawFireList and to the nested mode-0 copy.
     */
    public final ArrayList places;
    public final int mode;

    public FirePlaceListContent(FirePlaceListActivity firePlaceListActivity, ApplicationPreferences applicationPreferences, Location location, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.activity = firePlaceListActivity;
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
                // Draws unless the low two bits of changed equal 2 and the composer reports it may
                // skip. For example, changed 2 with skipping true jumps to the group end, while
                // changed 0 always draws.
                if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
                    this.activity.drawFireList(this.preferences, this.location, this.places, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // A new mode-0 copy carrying the same four values is built on each pass and
                    // given to rememberComposableLambda as the themed content.
                    MaterialThemeKt.MaterialTheme(null, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1879874598, true, new FirePlaceListContent(this.activity, this.preferences, this.location, this.places, 0), composer2, 54), composer2, 3072, 7);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
        }
    }
}
