package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.CurrentForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.preference.CurrentForecastPreferenceFactory;

/**
 * Settings screen for the current forecast widget. It supplies the provider class, widget name and
 * config class to the base activity.
 */
public class CurrentForecastAppWidgetSettingsActivity extends BaseAppWidgetSettingsActivity
{
    @Override
    protected PreferenceFragment createPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        return CurrentForecastPreferenceFactory.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getProviderComponent(Context context)
    {
        return new ComponentName(context, CurrentForecastAppWidgetProvider.class);
    }

    @Override
    protected Intent addProviderExtras(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getProviderClassName, getWidgetName and getConfigClassName.
        intent.putExtra("customInfo",
            CurrentForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "CurrentForecastWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            CurrentForecastAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getProviderClass()
    {
        return CurrentForecastAppWidgetProvider.class;
    }

    @Override
    protected String getProviderClassName()
    {
        return CurrentForecastAppWidgetProvider.class.getName();
    }

    @Override
    protected String getWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in addProviderExtras.
        return "CurrentForecastWatchface";
    }

    @Override
    protected String getConfigClassName()
    {
        return CurrentForecastAppWidgetSettingsActivity.class.getName();
    }
}
