package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.HourlyForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.preference.HourlyForecastPreferenceFactory;

/**
 * Settings screen for the hourly forecast widget. It supplies the provider class, widget name and
 * config class to the base activity.
 */
public class HourlyForecastAppWidgetSettingsActivity extends BaseAppWidgetSettingsActivity
{
    @Override
    protected PreferenceFragment createPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        return HourlyForecastPreferenceFactory.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getProviderComponent(Context context)
    {
        return new ComponentName(context, HourlyForecastAppWidgetProvider.class);
    }

    @Override
    protected Intent addProviderExtras(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getProviderClassName, getWidgetName and getConfigClassName.
        intent.putExtra("customInfo",
            HourlyForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "HourlyForecastWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            HourlyForecastAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getProviderClass()
    {
        return HourlyForecastAppWidgetProvider.class;
    }

    @Override
    protected String getProviderClassName()
    {
        return HourlyForecastAppWidgetProvider.class.getName();
    }

    @Override
    protected String getWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in addProviderExtras.
        return "HourlyForecastWatchface";
    }

    @Override
    protected String getConfigClassName()
    {
        return HourlyForecastAppWidgetSettingsActivity.class.getName();
    }
}
