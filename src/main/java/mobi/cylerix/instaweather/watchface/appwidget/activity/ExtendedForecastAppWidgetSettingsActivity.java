package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.ExtendedForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.preference.ExtendedForecastPreferenceFactory;

/**
 * Settings screen for the extended forecast widget. It supplies the provider class, widget name
 * and config class to the base activity.
 */
public class ExtendedForecastAppWidgetSettingsActivity extends BaseAppWidgetSettingsActivity
{
    @Override
    protected PreferenceFragment createPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        return ExtendedForecastPreferenceFactory.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getProviderComponent(Context context)
    {
        return new ComponentName(context, ExtendedForecastAppWidgetProvider.class);
    }

    @Override
    protected Intent addProviderExtras(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getProviderClassName, getWidgetName and getConfigClassName.
        intent.putExtra("customInfo",
            ExtendedForecastAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "ExtendedForecastWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            ExtendedForecastAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getProviderClass()
    {
        return ExtendedForecastAppWidgetProvider.class;
    }

    @Override
    protected String getProviderClassName()
    {
        return ExtendedForecastAppWidgetProvider.class.getName();
    }

    @Override
    protected String getWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in addProviderExtras.
        return "ExtendedForecastWatchface";
    }

    @Override
    protected String getConfigClassName()
    {
        return ExtendedForecastAppWidgetSettingsActivity.class.getName();
    }
}
