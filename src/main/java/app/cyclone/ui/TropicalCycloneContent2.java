package app.cyclone.ui;

import android.location.Location;
import A7.Unit;
import app.prefs.ApplicationPreferences;
import O.Composer;
import O7.Function2;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData;

/**
 * Composable body for the tropical cyclone place list. Mode 0 draws the list. Any other mode wraps
 * a mode-0 instance in a composable lambda and hands it to E5.b_2.e.
 */
public final class TropicalCycloneContent2 implements Function2 {
    public final TropicalCyclonePlaceListActivity activity;
    public final ApplicationPreferences preferences;
    public final Location location;
    public final ITropicalWeatherData data;
    public final int index;
    public final int switching_field;

    /**
     * The fifth argument is the index passed to drawTropicalCycloneList. The sixth selects the
     * mode. Keep them in this order.
     */
    public TropicalCycloneContent2(TropicalCyclonePlaceListActivity tropicalCyclonePlaceListActivity, ApplicationPreferences applicationPreferences, Location location, ITropicalWeatherData iTropicalWeatherData, int i, int i2) {
        this.switching_field = i2;
        this.activity = tropicalCyclonePlaceListActivity;
        this.preferences = applicationPreferences;
        this.location = location;
        this.data = iTropicalWeatherData;
        this.index = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Unit unit = Unit.INSTANCE;
        switch (this.switching_field) {
            case 0:
                Composer composer = (Composer) composerArg;
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer is skipping. Any other combination runs it.
                if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
                    TropicalCyclonePlaceListActivity tropicalCyclonePlaceListActivity = this.activity;
                    ApplicationPreferences applicationPreferences = this.preferences;
                    Location location = this.location;
                    ITropicalWeatherData iTropicalWeatherData = this.data;
                    int i = this.index;
                    int i2 = TropicalCyclonePlaceListActivity.UNSET_VALUE;
                    tropicalCyclonePlaceListActivity.drawTropicalCycloneList(applicationPreferences, location, iTropicalWeatherData, i, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changed).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    ITropicalWeatherData iTropicalWeatherData2 = this.data;
                    TropicalCyclonePlaceListActivity tropicalCyclonePlaceListActivity2 = this.activity;
                    ApplicationPreferences applicationPreferences2 = this.preferences;
                    Location location2 = this.location;
                    int i3 = this.index;
                    // The inner instance uses mode 0 and the same index, so nesting stops after
                    // one level. Key and flag 6 are fixed values.
                    E5.b_2.e(W.c_2.c(-182269094, new TropicalCycloneContent2(tropicalCyclonePlaceListActivity2, applicationPreferences2, location2, iTropicalWeatherData2, i3, 0), composer2), composer2, 6);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
        }
    }
}
