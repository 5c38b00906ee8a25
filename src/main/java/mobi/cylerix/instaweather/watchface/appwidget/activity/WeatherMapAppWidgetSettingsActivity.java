/*
 * Supplies the weather-map widget's specifics to AppWidgetConfigActivity: its provider class and
 * component name, its settings fragment, and fixed widget and config names. injectCustomExtra
 * places the provider class name, widget name and this activity's class name on an intent under
 * the keys AppWidgetWeatherStationActivity reads, so the station picker can request an update for
 * this provider. The returned values are constants, and the extras repeat
 * getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName.
 */
package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import mobi.cylerix.instaweather.watchface.appwidget.WeatherMapAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.fragment.WeatherMapAppWidgetSettingsFragment;

public class WeatherMapAppWidgetSettingsActivity extends AppWidgetConfigActivity
{
    @Override
    protected PreferenceFragment getPreferenceFragment(
        int appWidgetId, final Class<?> appWidgetProviderClass, final String sharedPreferencesName,
        final String appWidgetName, final String appWidgetConfigName)
    {
        // Passes the id, provider class, preferences name and both names straight to the
        // weather-map fragment's factory.
        return WeatherMapAppWidgetSettingsFragment.newInstance(
            appWidgetId, appWidgetProviderClass, sharedPreferencesName,
            appWidgetName, appWidgetConfigName);
    }

    @Override
    protected ComponentName getWidgetComponentName(Context context)
    {
        // Names WeatherMapAppWidgetProvider inside the context's package for widget manager calls.
        return new ComponentName(context, WeatherMapAppWidgetProvider.class);
    }

    @Override
    protected Intent injectCustomExtra(Intent intent)
    {
        // The extras are read by AppWidgetWeatherStationActivity. Their values must stay equal to
        // getAppWidgetProviderName, getAppWidgetName and getAppWidgetConfigName.
        intent.putExtra("customInfo",
            WeatherMapAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME",
            "WeatherMapWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME",
            WeatherMapAppWidgetSettingsActivity.class.getName());

        return intent;
    }

    @Override
    protected Class<?> getAppWidgetProviderClass()
    {
        return WeatherMapAppWidgetProvider.class;
    }

    @Override
    protected String getAppWidgetProviderName()
    {
        // Kept equal to the "customInfo" extra set in injectCustomExtra.
        return WeatherMapAppWidgetProvider.class.getName();
    }

    @Override
    protected String getAppWidgetName()
    {
        // Must equal the name put under EXTRA_APP_WIDGET_NAME in injectCustomExtra.
        return "WeatherMapWatchface";
    }

    @Override
    protected String getAppWidgetConfigName()
    {
        // Kept equal to the EXTRA_APP_WIDGET_CONFIG_NAME extra set in injectCustomExtra.
        return WeatherMapAppWidgetSettingsActivity.class.getName();
    }
}
