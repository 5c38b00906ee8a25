/*
 * Builds and keeps in sync the settings screen for an extended-forecast app widget, which has more
 * options than the current-forecast one: a forecast period, a top chart and a bottom chart, and a
 * position for the current forecast. The static factory puts the widget id and names into the
 * fragment arguments. setupPreferencesScreen loads four XML groups chosen by subscription state,
 * refreshes every preference from AppWidgetSettings, and attaches listeners. onUpdateSetting
 * parses and stores each changed value, then reads it back to refresh the matching preference.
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
public class ExtendedForecastAppWidgetSettingsFragment extends AppWidgetConfigSettingsFragment {
    /**
     * Sets the arguments at creation so the framework can recreate the fragment and read them back
     * from the Bundle. Only the id and the three names are stored, in a Bundle sized for those
     * four entries; the provider class parameter is not stored.
     */
    public static ExtendedForecastAppWidgetSettingsFragment newInstance(int appWidgetId, Class<?> appWidgetProviderClass,
                                                                        String appWidgetProviderName, String appWidgetName,
                                                                        String appWidgetConfigName) {
        ExtendedForecastAppWidgetSettingsFragment fragment = new ExtendedForecastAppWidgetSettingsFragment();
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
        // Preferences name supplied to the base class; it differs from the current-forecast
        // fragment's name.
        return "ExtendedForecastWatchface";
    }

    @Override
    protected void setupPreferencesScreen() {
        // Each XML group comes from a separate hasSubscription() check, which picks the
        // "_with_ads" variant for non-subscribers. These groups must be loaded before any
        // findPreference call, because that call returns null for missing keys, and the refresh
        // methods cast and use its result without a check.
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_extended_forecast_app_widget_general : R.xml.pref_extended_forecast_app_widget_general_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_app_widget_premium_location : R.xml.pref_app_widget_premium_location_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_app_widget_weather_stations : R.xml.pref_app_widget_weather_stations_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_app_widget_units : R.xml.pref_app_widget_units_with_ads);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        final Context context = preferenceScreen.getContext();

        context.setTheme(R.style.AppTheme_PreferenceScreenStyle);

        initPWS();
        initColorTransparencyPreference();

        // Refreshes every preference from the stored values before any listener is attached, so
        // each shows its saved state on first display.
        updateForecastPeriodPreference();
        updateChartTypeTopPreference();
        updateChartTypeBottomPreference();
        updateColorStylePreference();
        updatePWSSummary();
        updateEnabledCustomPWSPreference();
        updateForecastCanUsePWSPreference();
        updateCanShowWeatherStationIdPreference();
        updateUnitsPreference();
        updateCurrentForecastPositionPreference();
        updateColorTransparencyPreference();
        loadCustomLocations();
        setCustomLocationSummary();
        updateCanUseCustomLocationPreference();

        // Attaches listeners to the fourteen editable keys. onUpdateSetting handles every key here
        // except the custom weather station key, so a new setting needs both a line here and a
        // branch there.
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_custom_forecast_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_active_screen_bottom_forecast_chart_type_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_location_type_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_hourly_forecast_color_style_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_use_forecast_pws_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_show_weather_station_id_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_enable_custom_pws_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_custom_weather_station_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_measurement_units_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_distance_measurement_units_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_app_widget_wind_speed_units_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_current_forecast_position_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_hourly_forecast_color_transparency_key)));

        // Runs the subscription and ad hooks last, after every preference exists and has been
        // refreshed.
        onUpdateSubscriptionState();
        lazyLoadAd(getPreferenceScreen());
    }

    /**
     * The title shows the label that the inherited getForecastPeriod gives for the stored period,
     * and the summary shows the fixed field name. setValue makes the list open with that period
     * selected.
     */
    private void updateForecastPeriodPreference() {
        final String forecastPeriod = AppWidgetSettings.getForecastPeriod(getSharedPreferences());
        final ListPreference forecastPeriodPreference =
                (ListPreference) findPreference(getString(R.string.pref_app_widget_custom_forecast_key));

        forecastPeriodPreference.setTitle(getForecastPeriod(forecastPeriod));
        forecastPeriodPreference.setSummary(R.string.pref_title_custom_forecast);
        forecastPeriodPreference.setValue(forecastPeriod);
    }

    /**
     * Same title-and-summary pattern as the other chart lists: the summary is the fixed label and
     * the title is the matching option. This list checks a simple-temperature option right after
     * full temperature and has no precipitation case. If no check matches, the title is left
     * unchanged.
     */
    private void updateChartTypeTopPreference() {
        final SharedPreferences settings = getSharedPreferences();
        final String valueString = AppWidgetSettings.getChartTypeTop(settings);
        final ListPreference listPreference =
                (ListPreference) findPreference(getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key));

        listPreference.setValue(valueString);
        listPreference.setSummary(R.string.pref_title_top_forecast_chart_type);

        if (AppWidgetSettings.isChartTypeTop_Temperature(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_temperature);
        } else if (AppWidgetSettings.isChartTypeTop_Temperature_Simple(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_temperature_simple);
        } else if (AppWidgetSettings.isChartTypeTop_WindSpeed(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_wind_speed);
        } else if (AppWidgetSettings.isChartTypeTop_DewPoint(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_dew_point);
        } else if (AppWidgetSettings.isChartTypeTop_MSLP(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_mslp);
        } else if (AppWidgetSettings.isChartTypeTop_None(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_none);
        }
    }

    /**
     * Refreshes the bottom chart list from getChartTypeBottom. The checks run in order (POP,
     * humidity, sky, none) and the first match sets the title; for example, a sky value gets the
     * cloud-cover label.
     */
    private void updateChartTypeBottomPreference() {
        final SharedPreferences settings = getSharedPreferences();
        final String valueString = AppWidgetSettings.getChartTypeBottom(settings);
        final ListPreference listPreference =
                (ListPreference) findPreference(getString(R.string.pref_app_widget_active_screen_bottom_forecast_chart_type_key));

        listPreference.setValue(valueString);
        listPreference.setSummary(R.string.pref_title_bottom_forecast_chart_type);

        if (AppWidgetSettings.isChartTypeBottom_POP(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_pop);
        } else if (AppWidgetSettings.isChartTypeBottom_Humidity(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_humidity);
        } else if (AppWidgetSettings.isChartTypeBottom_Sky(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_cloud_cover);
        } else if (AppWidgetSettings.isChartTypeBottom_None(settings)) {
            listPreference.setTitle(R.string.pref_forecast_entry_value_none);
        }
    }

    @Override
    protected void onUpdateSetting(Context context, String key, String value) {
        if (key.equals(context.getString(R.string.pref_app_widget_custom_forecast_key))) {
            // The period, chart types, wind-speed unit and position are stored as raw strings
            // without parsing.
            AppWidgetSettings.setForecastPeriod(getSharedPreferences(), value);
            updateForecastPeriodPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key))) {
            AppWidgetSettings.setChartTypeTop(getSharedPreferences(), value);
            updateChartTypeTopPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_active_screen_bottom_forecast_chart_type_key))) {
            AppWidgetSettings.setChartTypeBottom(getSharedPreferences(), value);
            updateChartTypeBottomPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_location_type_key))) {
            // parseBoolean stores true only for "true" in any letter case; every other value
            // stores false.
            AppWidgetSettings.setCanUseCustomLocation(getSharedPreferences(), Boolean.parseBoolean(value));
            updateCanUseCustomLocationPreference();
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_color_style_key))) {
            // parseInt throws NumberFormatException on non-integer text, and nothing in this
            // method catches it.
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
            // Only text parsing to 1 means metric; for example, "0" stores imperial, and the same
            // rule applies to distance units below.
            AppWidgetSettings.setIsTemperatureUnitsMetric(getSharedPreferences(), Integer.parseInt(value) == 1);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_distance_measurement_units_key))) {
            AppWidgetSettings.setIsDistanceUnitsMetric(getSharedPreferences(), Integer.parseInt(value) == 1);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_wind_speed_units_key))) {
            AppWidgetSettings.setWindSpeedUnit(getSharedPreferences(), value);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_current_forecast_position_key))) {
            AppWidgetSettings.setCurrentForecastPosition(getSharedPreferences(), value);
            updateCurrentForecastPositionPreference();
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_color_transparency_key))) {
            // parseFloat throws on text it cannot parse, such as an empty string.
            AppWidgetSettings.setCustomTransparency(getSharedPreferences(), Float.parseFloat(value));
            updateColorTransparencyPreference();
        }
    }

    /**
     * Selects the stored position in the list, shows the fixed field label in the summary, and
     * passes the same string to the inherited setListPreferenceTitle to set the title.
     */
    protected void updateCurrentForecastPositionPreference() {
        final String currentForecastPosition = AppWidgetSettings.getCurrentForecastPosition(getSharedPreferences());
        final ListPreference currentForecastPositionPreference =
                (ListPreference) findPreference(getString(R.string.pref_current_forecast_position_key));

        currentForecastPositionPreference.setValue(String.valueOf(currentForecastPosition));
        currentForecastPositionPreference.setSummary(R.string.pref_app_widget_title_current_forecast_position);
        setListPreferenceTitle(currentForecastPositionPreference, String.valueOf(currentForecastPosition));
    }
}
