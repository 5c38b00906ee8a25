/*
 * Variant of CustomAppWidgetProvider for the hourly forecast widget. It overrides the three hooks,
 * so updates cover only its own placed widgets, carry its name and settings activity, and log
 * under the same name.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import mobi.cylerix.instaweather.watchface.appwidget.activity.HourlyForecastAppWidgetSettingsActivity;

public class HourlyForecastAppWidgetProvider extends CustomAppWidgetProvider {

    public HourlyForecastAppWidgetProvider(){
        super();
    }

    @Override
    protected
    Intent injectCustomExtra(Intent intent) {
        // Each extra is added to the update intent after the base extras; the settings activity is
        // passed by class name.
        intent.putExtra("customInfo", HourlyForecastAppWidgetProvider.class.getName());
        intent.putExtra(CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME, "HourlyForecastWatchface");
        intent.putExtra(CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME, HourlyForecastAppWidgetSettingsActivity.class.getName());
        return intent;
    }

    @Override
    protected
    ComponentName getWidgetComponentName(final Context context) {
        return new ComponentName(context, HourlyForecastAppWidgetProvider.class);
    }

    @Override
    protected
    String getWidgetName() {
        return "HourlyForecastWatchface";
    }
}
