/*
 * Builds and keeps in sync the settings screen for a current-forecast app widget. The static
 * factory puts the widget id and names into the fragment arguments. setupPreferencesScreen, a
 * base-class hook, loads four preference XML groups chosen by subscription state, refreshes each
 * preference from the stored AppWidgetSettings values, and then attaches change listeners.
 * onUpdateSetting takes a changed key and its string value, parses and stores it through
 * AppWidgetSettings, and reads it back to refresh the matching preference. All reads and writes go
 * through getSharedPreferences, whose name this class supplies.
 */
package mobi.cylerix.instaweather.watchface.appwidget.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;

@SuppressWarnings("deprecation")
public class CurrentForecastAppWidgetSettingsFragment extends AppWidgetConfigSettingsFragment {
    /**
     * Returns a fragment with its arguments already set, so the framework can recreate it through
     * the empty constructor and still find its inputs in the Bundle. Only the id and the three
     * names are stored; the provider class parameter is not put into the Bundle.
     */
    public static CurrentForecastAppWidgetSettingsFragment newInstance(int appWidgetId, Class<?> appWidgetProviderClass,
                                                                       String appWidgetProviderName, String appWidgetName,
                                                                       String appWidgetConfigName) {
        CurrentForecastAppWidgetSettingsFragment fragment = new CurrentForecastAppWidgetSettingsFragment();
        // The initial capacity of 4 matches the four entries stored below.
        Bundle args = new Bundle(4);
        {
            args.putInt("ARG_APP_WIDGET_ID", appWidgetId);
            args.putString("ARG_APP_WIDGET_NAME", appWidgetName);
            args.putString("ARG_APP_WIDGET_PROVIDER_NAME", appWidgetProviderName);
            args.putString("ARG_APP_WIDGET_CONFIG_NAME", appWidgetConfigName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSharedPreferencesName() {
        // Preferences name supplied to the base class; the extended-forecast fragment returns a
        // different name.
        return "CurrentForecastWatchface";
    }

    @Override
    protected void setupPreferencesScreen() {
        // Each group is picked by its own hasSubscription() call: subscribers get the plain XML
        // and others get the "_with_ads" variant. These groups must be loaded first, because
        // findPreference returns null for keys not yet on the screen, and the update calls below
        // cast and use its result directly.
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_current_forecast_app_widget_general : R.xml.pref_current_forecast_app_widget_general_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_app_widget_premium_location : R.xml.pref_app_widget_premium_location_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_app_widget_weather_stations : R.xml.pref_app_widget_weather_stations_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_app_widget_units : R.xml.pref_app_widget_units_with_ads);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        final Context context = preferenceScreen.getContext();

        context.setTheme(R.style.AppTheme_PreferenceScreenStyle);

        initPWS();
        initColorTransparencyPreference();

        // Shows the stored values before any change listener is attached below; each update call
        // reads AppWidgetSettings and sets the matching preference's value, title or summary.
        updateChartTypeTopPreference();
        updateColorStylePreference();
        updatePWSSummary();
        updateEnabledCustomPWSPreference();
        updateForecastCanUsePWSPreference();
        updateCanShowWeatherStationIdPreference();
        updateUnitsPreference();
        updateColorTransparencyPreference();
        loadCustomLocations();
        setCustomLocationSummary();
        updateCanUseCustomLocationPreference();

        // Attaches the base-class listener to each editable key. Every key listed here except the
        // custom weather station key has a branch in onUpdateSetting, so a new setting needs both
        // a registration here and a branch there.
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_location_type_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_hourly_forecast_color_style_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_use_forecast_pws_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_show_weather_station_id_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_enable_custom_pws_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_custom_weather_station_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_measurement_units_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_distance_measurement_units_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_wind_speed_units_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_hourly_forecast_color_transparency_key)));

        // Runs the subscription and ad hooks last, once every preference is loaded and refreshed.
        onUpdateSubscriptionState();
        lazyLoadAd(getPreferenceScreen());
    }

    /**
     * Marks the stored value as the list selection, puts the fixed field label in the summary, and
     * puts the chosen option's label in the title. The checks run in order and the first match
     * wins; for example, a stored value that passes isChartTypeTop_WindSpeed sets the wind-speed
     * label. If no check matches, the title keeps its earlier text.
     */
    private void updateChartTypeTopPreference() {
        final SharedPreferences settings = getSharedPreferences();
        final String valueString = AppWidgetSettings.getChartTypeTop(settings);
        final ListPreference listPreference =
                (ListPreference) findPreference(getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key));

        listPreference.setValue(valueString);
        listPreference.setSummary(R.string.pref_app_widget_title_weather_data_type);

        if (AppWidgetSettings.isChartTypeTop_Temperature(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_temperature);
        } else if (AppWidgetSettings.isChartTypeTop_WindSpeed(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_wind_speed);
        } else if (AppWidgetSettings.isChartTypeTop_DewPoint(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_dew_point);
        } else if (AppWidgetSettings.isChartTypeTop_MSLP(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_mslp);
        } else if (AppWidgetSettings.isChartTypeTop_Precipitation(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_precipitation);
        } else if (AppWidgetSettings.isChartTypeTop_None(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_none);
        }
    }

    @Override
    protected void onUpdateSetting(Context context, String key, String value) {
        if (key.equals(context.getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key))) {
            AppWidgetSettings.setChartTypeTop(getSharedPreferences(), value);
            updateChartTypeTopPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_location_type_key))) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // including null, stores false.
            AppWidgetSettings.setCanUseCustomLocation(getSharedPreferences(), Boolean.parseBoolean(value));
            updateCanUseCustomLocationPreference();
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_color_style_key))) {
            // Integer.parseInt throws NumberFormatException on non-integer text, and nothing here
            // catches it.
            AppWidgetSettings.setHourlyForecastColorStyle(getSharedPreferences(), Integer.parseInt(value));
            updateColorStylePreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_enable_custom_pws_key))) {
            AppWidgetSettings.setEnabledCustomPWS(getSharedPreferences(), Boolean.parseBoolean(value));
            updateEnabledCustomPWSPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_use_forecast_pws_key))) {
            AppWidgetSettings.setForecastCanUsePWS(getSharedPreferences(), Boolean.parseBoolean(value));
            updateForecastCanUsePWSPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_show_weather_station_id_key))) {
            AppWidgetSettings.setCanShowWeatherStationId(getSharedPreferences(), Boolean.parseBoolean(value));
            updateCanShowWeatherStationIdPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_measurement_units_key))) {
            // Only text parsing to 1 means metric; "0" or "2", for example, stores false.
            AppWidgetSettings.setIsTemperatureUnitsMetric(getSharedPreferences(), Integer.parseInt(value) == 1);
            // All three unit keys share one refresh, which updates the unit preferences together.
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_distance_measurement_units_key))) {
            AppWidgetSettings.setIsDistanceUnitsMetric(getSharedPreferences(), Integer.parseInt(value) == 1);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_wind_speed_units_key))) {
            AppWidgetSettings.setWindSpeedUnit(getSharedPreferences(), value);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_color_transparency_key))) {
            // Float.parseFloat accepts text such as "0.5" and throws on text it cannot parse.
            AppWidgetSettings.setCustomTransparency(getSharedPreferences(), Float.parseFloat(value));
            updateColorTransparencyPreference();
        }
    }
}
