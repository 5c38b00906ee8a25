/*
 * Ties the current-forecast widget to the shared update path: injectCustomExtra stamps an intent
 * with this provider's class name, the widget name and the settings activity class, which
 * CustomAppWidgetUpdateService reads back to address refresh broadcasts and configure intents,
 * while getWidgetName returns the same name the service uses for preference files.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import mobi.cylerix.instaweather.watchface.appwidget.activity.CurrentForecastAppWidgetSettingsActivity;

public class CurrentForecastAppWidgetProvider extends CustomAppWidgetProvider {
    @Override
    protected Intent injectCustomExtra(Intent intent) {
        // The extras are written into the caller's own intent, which is also the object returned.
        Intent newIntent = intent;
        newIntent.putExtra("customInfo", CurrentForecastAppWidgetProvider.class.getName());
        newIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "CurrentForecastWatchface");
        newIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", CurrentForecastAppWidgetSettingsActivity.class.getName());
        return newIntent;
    }

    @Override
    protected ComponentName getWidgetComponentName(Context context) {
        return new ComponentName(context, CurrentForecastAppWidgetProvider.class);
    }

    @Override
    protected String getWidgetName() {
        return "CurrentForecastWatchface";
    }
}
