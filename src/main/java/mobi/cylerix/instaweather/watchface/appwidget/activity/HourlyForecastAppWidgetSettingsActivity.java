/*
 * Supplies the hourly-forecast widget's specifics to AppWidgetConfigActivity: its provider class
 * and component name, its settings fragment, and fixed widget and config names. injectCustomExtra
 * adds the provider class name, widget name and this activity's class name to an intent under the
 * keys that AppWidgetWeatherStationActivity reads, so the station picker can queue an update for
 * this provider. Each returned value is a constant, and the extras duplicate
 * getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName.
 */
package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.HourlyForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.fragment.HourlyForecastAppWidgetSettingsFragment;

public class HourlyForecastAppWidgetSettingsActivity extends AppWidgetConfigActivity
{
    @Override
    protected PreferenceFragment getPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        // Forwards all five arguments unchanged to the hourly-forecast fragment's factory.
        return HourlyForecastAppWidgetSettingsFragment.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getWidgetComponentName(Context context)
    {
        // Identifies HourlyForecastAppWidgetProvider within the context's package for the widget
        // manager.
        return new ComponentName(context, HourlyForecastAppWidgetProvider.class);
    }

    @Override
    protected Intent injectCustomExtra(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName.
        intent.putExtra("customInfo",
            HourlyForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "HourlyForecastWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            HourlyForecastAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getAppWidgetProviderClass()
    {
        return HourlyForecastAppWidgetProvider.class;
    }

    @Override
    protected String getAppWidgetProviderName()
    {
        // Matches the "customInfo" extra written in injectCustomExtra; changing one without the
        // other splits the provider identity.
        return HourlyForecastAppWidgetProvider.class.getName();
    }

    @Override
    protected String getAppWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in injectCustomExtra.
        return "HourlyForecastWatchface";
    }

    @Override
    protected String getAppWidgetConfigName()
    {
        // Matches the EXTRA_APP_WIDGET_CONFIG_NAME extra written in injectCustomExtra.
        return HourlyForecastAppWidgetSettingsActivity.class.getName();
    }
}
