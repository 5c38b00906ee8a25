/*
 * Supplies the current-forecast widget's specifics to AppWidgetConfigActivity: its provider class
 * and component name, its settings fragment, and fixed widget and config names. injectCustomExtra
 * puts the provider class name, widget name and this activity's class name onto an intent under
 * the keys that AppWidgetWeatherStationActivity reads, so the station picker can rebuild an update
 * request for this provider. The returned values are constants, and the extras duplicate
 * getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName.
 */
package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.CurrentForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.fragment.CurrentForecastAppWidgetSettingsFragment;

public class CurrentForecastAppWidgetSettingsActivity extends AppWidgetConfigActivity
{
    @Override
    protected PreferenceFragment getPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        // Passes the widget's id, provider class, preferences name and both names straight through
        // to the fragment factory.
        return CurrentForecastAppWidgetSettingsFragment.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getWidgetComponentName(Context context)
    {
        // Resolved against the given context's package, identifying
        // CurrentForecastAppWidgetProvider to the widget manager.
        return new ComponentName(context, CurrentForecastAppWidgetProvider.class);
    }

    @Override
    protected Intent injectCustomExtra(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName.
        intent.putExtra("customInfo",
            CurrentForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "CurrentForecastWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            CurrentForecastAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getAppWidgetProviderClass()
    {
        return CurrentForecastAppWidgetProvider.class;
    }

    @Override
    protected String getAppWidgetProviderName()
    {
        // Same string put under "customInfo" in injectCustomExtra, so both paths name one
        // provider.
        return CurrentForecastAppWidgetProvider.class.getName();
    }

    @Override
    protected String getAppWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in injectCustomExtra.
        return "CurrentForecastWatchface";
    }

    @Override
    protected String getAppWidgetConfigName()
    {
        // Same string put under EXTRA_APP_WIDGET_CONFIG_NAME in injectCustomExtra.
        return CurrentForecastAppWidgetSettingsActivity.class.getName();
    }
}
