package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.WeatherMapAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.preference.WeatherMapPreferenceFactory;

/**
 * Settings screen for the weather map widget. It supplies the provider class, widget name and
 * config class to the base activity.
 */
public class WeatherMapAppWidgetSettingsActivity extends BaseAppWidgetSettingsActivity
{
    @Override
    protected PreferenceFragment createPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        return WeatherMapPreferenceFactory.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getProviderComponent(Context context)
    {
        return new ComponentName(context, WeatherMapAppWidgetProvider.class);
    }

    @Override
    protected Intent addProviderExtras(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getProviderClassName, getWidgetName and getConfigClassName.
        intent.putExtra("customInfo",
            WeatherMapAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "WeatherMapWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            WeatherMapAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getProviderClass()
    {
        return WeatherMapAppWidgetProvider.class;
    }

    @Override
    protected String getProviderClassName()
    {
        return WeatherMapAppWidgetProvider.class.getName();
    }

    @Override
    protected String getWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in addProviderExtras.
        return "WeatherMapWatchface";
    }

    @Override
    protected String getConfigClassName()
    {
        return WeatherMapAppWidgetSettingsActivity.class.getName();
    }
}
