/*
 * Supplies the extended-forecast widget's identity to the shared CustomAppWidgetProvider base: its
 * component, its settings activity class name and a fixed widget name. addWidgetExtras writes
 * these onto an intent under the keys that CustomAppWidgetUpdateService.onHandleWork reads back.
 */
package mobi.cylerix.instaweather.appwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import widget.CustomAppWidgetProvider;

import mobi.cylerix.instaweather.appwidget.activity.ExtendedForecastAppWidgetSettingsActivity;

public class ExtendedForecastAppWidgetProvider extends CustomAppWidgetProvider {
    @Override
    public final ComponentName getComponentName(Context context) {
        return new ComponentName(context, ExtendedForecastAppWidgetProvider.class);
    }

    @Override
    public final String getConfigActivityName() {
        return ExtendedForecastAppWidgetSettingsActivity.class.getName();
    }

    @Override
    public final String getWidgetName() {
        // The update service reads this name back as a widget-name extra and uses it to prefix
        // each widget's preferences file.
        return "ExtendedForecastWatchface";
    }

    @Override
    public final Intent addWidgetExtras(Intent intent) {
        // The provider class name travels as customInfo and becomes the target of the service's
        // refresh broadcast.
        intent.putExtra("customInfo", ExtendedForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", getWidgetName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", getConfigActivityName());
        return intent;
    }
}
