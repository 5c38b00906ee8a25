/*
 * Supplies the extended-forecast widget's specifics to AppWidgetConfigActivity: its provider class
 * and component name, its settings fragment, and fixed widget and config names. injectCustomExtra
 * writes the provider class name, widget name and this activity's class name onto an intent under
 * the keys AppWidgetWeatherStationActivity reads, letting the station picker rebuild an update
 * request for this provider. All returned values are constants, and the extras duplicate what
 * getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName return.
 */
package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.ExtendedForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.fragment.ExtendedForecastAppWidgetSettingsFragment;

public class ExtendedForecastAppWidgetSettingsActivity extends AppWidgetConfigActivity
{
    @Override
    protected PreferenceFragment getPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        // Hands the id, provider class, preferences name and both names unchanged to the
        // extended-forecast fragment's factory.
        return ExtendedForecastAppWidgetSettingsFragment.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getWidgetComponentName(Context context)
    {
        // Built with the context's package and ExtendedForecastAppWidgetProvider, as needed for
        // widget manager lookups.
        return new ComponentName(context, ExtendedForecastAppWidgetProvider.class);
    }

    @Override
    protected Intent injectCustomExtra(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName.
        intent.putExtra("customInfo",
            ExtendedForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "ExtendedForecastWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            ExtendedForecastAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getAppWidgetProviderClass()
    {
        return ExtendedForecastAppWidgetProvider.class;
    }

    @Override
    protected String getAppWidgetProviderName()
    {
        // Must stay equal to the "customInfo" extra set in injectCustomExtra.
        return ExtendedForecastAppWidgetProvider.class.getName();
    }

    @Override
    protected String getAppWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in injectCustomExtra.
        return "ExtendedForecastWatchface";
    }

    @Override
    protected String getAppWidgetConfigName()
    {
        // Must stay equal to the EXTRA_APP_WIDGET_CONFIG_NAME extra set in injectCustomExtra.
        return ExtendedForecastAppWidgetSettingsActivity.class.getName();
    }
}
