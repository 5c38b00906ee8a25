/*
 * Supplies the current-forecast widget's identity to the shared CustomAppWidgetProvider base: its
 * component, its settings activity class name and a fixed widget name. addWidgetExtras writes
 * these three values onto an intent under the same keys that
 * CustomAppWidgetUpdateService.onHandleWork reads back.
 */
package mobi.cylerix.instaweather.appwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import widget.CustomAppWidgetProvider;

import mobi.cylerix.instaweather.appwidget.activity.CurrentForecastAppWidgetSettingsActivity;

public class CurrentForecastAppWidgetProvider extends CustomAppWidgetProvider {
    @Override
    public final ComponentName getComponentName(Context context) {
        return new ComponentName(context, CurrentForecastAppWidgetProvider.class);
    }

    @Override
    public final String getConfigActivityName() {
        return CurrentForecastAppWidgetSettingsActivity.class.getName();
    }

    @Override
    public final String getWidgetName() {
        // Sent as the widget-name extra, which the update service uses as the prefix of each
        // widget's preferences file.
        return "CurrentForecastWatchface";
    }

    @Override
    public final Intent addWidgetExtras(Intent intent) {
        // customInfo holds the provider class name, and the update service addresses its refresh
        // broadcast to that class.
        intent.putExtra("customInfo", CurrentForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", getWidgetName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", getConfigActivityName());
        return intent;
    }
}
