/*
 * Connects the extended-forecast widget to the shared update service: injectCustomExtra adds this
 * provider's class name, the widget name and the settings activity class, which the service uses
 * to target refresh broadcasts and configure intents, and getWidgetName returns the same name that
 * prefixes each widget's preference file.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import mobi.cylerix.instaweather.watchface.appwidget.activity.ExtendedForecastAppWidgetSettingsActivity;

public class ExtendedForecastAppWidgetProvider extends CustomAppWidgetProvider {
    @Override
    protected Intent injectCustomExtra(Intent intent) {
        // No copy is made; the extras land on the caller's intent, and that same object is
        // returned.
        Intent newIntent = intent;
        newIntent.putExtra("customInfo", ExtendedForecastAppWidgetProvider.class.getName());
        newIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "ExtendedForecastWatchface");
        newIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", ExtendedForecastAppWidgetSettingsActivity.class.getName());
        return newIntent;
    }

    @Override
    protected ComponentName getWidgetComponentName(Context context) {
        return new ComponentName(context, ExtendedForecastAppWidgetProvider.class);
    }

    @Override
    protected String getWidgetName() {
        return "ExtendedForecastWatchface";
    }
}
