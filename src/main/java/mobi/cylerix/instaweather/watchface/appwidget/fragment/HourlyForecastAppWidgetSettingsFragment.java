/*
 * Builds and keeps in sync the settings screen for an hourly forecast app widget. newInstance
 * packs the widget id and three names into the fragment's arguments. setupPreferencesScreen then
 * inflates four preference groups chosen by subscription state, copies stored values from
 * AppWidgetSettings into the on-screen preferences, and registers change listeners.
 * onUpdateSetting receives a changed key with its new value as a string, writes it through
 * AppWidgetSettings, and re-runs the matching update method so the preference's value and summary
 * reflect what was stored.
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

public class HourlyForecastAppWidgetSettingsFragment  extends AppWidgetConfigSettingsFragment {

    /**
     * The Bundle is sized for the four entries put into it, each stored under a fixed string key.
     */
    public static HourlyForecastAppWidgetSettingsFragment newInstance(final int appWidgetId,
                                                                      final Class<?> appWidgetProviderClass,
                                                                      final String appWidgetProviderName,
                                                                      final String appWidgetName,
                                                                      final String appWidgetConfigName) {
        final HourlyForecastAppWidgetSettingsFragment fragment = new HourlyForecastAppWidgetSettingsFragment();

        final Bundle bundle = new Bundle(4);
        bundle.putInt("ARG_APP_WIDGET_ID", appWidgetId);
        bundle.putString("ARG_APP_WIDGET_NAME", appWidgetName);
        bundle.putString("ARG_APP_WIDGET_PROVIDER_NAME", appWidgetProviderName);
        bundle.putString("ARG_APP_WIDGET_CONFIG_NAME", appWidgetConfigName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fixed name of the preference store this screen's settings belong to; the weather map screen
     * uses a different name, so the two widget types keep separate settings.
     */
    @Override
    protected String getSharedPreferencesName() {
        return "HourlyForecastWatchface";
    }

    @Override
    protected void setupPreferencesScreen() {
        // Each of the four groups has a subscriber variant and a with-ads variant, picked per call
        // by hasSubscription. addPreferencesFromResource appends to the screen, so the call order
        // sets the order of the sections.
        addPreferencesFromResource(
            MobileSettings.hasSubscription() ? R.xml.pref_hourly_forecast_app_widget_general : R.xml.pref_hourly_forecast_app_widget_general_with_ads
        );
        addPreferencesFromResource(
            MobileSettings.hasSubscription() ? R.xml.pref_app_widget_premium_location : R.xml.pref_app_widget_premium_location_with_ads
        );
        addPreferencesFromResource(
            MobileSettings.hasSubscription() ? R.xml.pref_app_widget_weather_stations : R.xml.pref_app_widget_weather_stations_with_ads
        );
        addPreferencesFromResource(
            MobileSettings.hasSubscription() ? R.xml.pref_app_widget_units : R.xml.pref_app_widget_units_with_ads
        );

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The theme is set on the screen's own context after inflation, so it styles the
        // preference views built from that context.
        preferenceScreen.getContext().setTheme(R.style.AppTheme_PreferenceScreenStyle);

        // Every init and update call below looks up preferences by key with findPreference and
        // casts the result. The groups above must be inflated first; otherwise the lookup finds
        // nothing and the following calls throw.
        initPWS();
        initColorTransparencyPreference();
        updateForecastPeriodPreference();
        updateChartTypeTopPreference();
        updateChartTypeBottomPreference();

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

        // These registrations pair with the key comparisons in onUpdateSetting, which decides what
        // is stored for each key.
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_custom_forecast_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_active_screen_bottom_forecast_chart_type_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_location_type_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_hourly_forecast_color_style_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_use_forecast_pws_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_show_weather_station_id_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_enable_custom_pws_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_custom_weather_station_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_measurement_units_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_distance_measurement_units_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_wind_speed_units_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_hourly_forecast_color_transparency_key))
        );

        // Runs after all values are in place, so the subscription-dependent state and the ad are
        // applied to a fully built screen.
        onUpdateSubscriptionState();
        lazyLoadAd(getPreferenceScreen());
    }

    /**
     * Copies the stored forecast period into the list. setValue makes the list's checked entry
     * match, and getForecastPeriod turns the stored value into the summary text.
     */
    private void updateForecastPeriodPreference() {
        final String currentValue = AppWidgetSettings.getForecastPeriod(getSharedPreferences());

        final ListPreference listPreference = (ListPreference) findPreference(
            getString(R.string.pref_app_widget_custom_forecast_key)
        );
        listPreference.setSummary(getForecastPeriod(currentValue));
        listPreference.setValue(currentValue);
    }

    /**
     * Sets the list value from storage, then picks the summary by testing the five chart types in
     * order: temperature, wind speed, dew point, MSLP, none. If the stored value matches none of
     * them, the summary keeps its previous text. Example: a stored temperature type gives the
     * temperature label.
     */
    private void updateChartTypeTopPreference() {
        final SharedPreferences sharedPreferences = getSharedPreferences();

        final String prefValue = AppWidgetSettings.getChartTypeTop(sharedPreferences);
        final ListPreference preference =
            (ListPreference) findPreference(getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key));
        preference.setValue(prefValue);

        if (AppWidgetSettings.isChartTypeTop_Temperature(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_temperature);
        } else if (AppWidgetSettings.isChartTypeTop_WindSpeed(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_wind_speed);
        } else if (AppWidgetSettings.isChartTypeTop_DewPoint(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_dew_point);
        } else if (AppWidgetSettings.isChartTypeTop_MSLP(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_mslp);
        } else if (AppWidgetSettings.isChartTypeTop_None(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_none);
        }
    }

    /**
     * Same pattern as the top chart, with four bottom types: POP, humidity, sky (labelled cloud
     * cover) and none. An unmatched value leaves the summary unchanged.
     */
    private void updateChartTypeBottomPreference() {
        final SharedPreferences sharedPreferences = getSharedPreferences();

        final String prefValue = AppWidgetSettings.getChartTypeBottom(sharedPreferences);
        final ListPreference preference =
            (ListPreference) findPreference(getString(R.string.pref_app_widget_active_screen_bottom_forecast_chart_type_key));
        preference.setValue(prefValue);

        if (AppWidgetSettings.isChartTypeBottom_POP(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_pop);
        } else if (AppWidgetSettings.isChartTypeBottom_Humidity(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_humidity);
        } else if (AppWidgetSettings.isChartTypeBottom_Sky(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_cloud_cover);
        } else if (AppWidgetSettings.isChartTypeBottom_None(sharedPreferences)) {
            preference.setSummary(R.string.pref_forecast_entry_value_none);
        }
    }

    /**
     * The new value always arrives as a string and is converted per key before storing. A key that
     * matches no branch is ignored. Each branch writes first and refreshes after, because the
     * update methods read back from storage rather than from newValue.
     */
    @Override
    protected void onUpdateSetting(final Context context, final String key, final String newValue) {
        if (key.equals(context.getString(R.string.pref_app_widget_custom_forecast_key))) {
            AppWidgetSettings.setForecastPeriod(getSharedPreferences(), newValue);
            updateForecastPeriodPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_active_screen_top_forecast_chart_type_key))) {
            AppWidgetSettings.setChartTypeTop(getSharedPreferences(), newValue);
            updateChartTypeTopPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_active_screen_bottom_forecast_chart_type_key))) {
            AppWidgetSettings.setChartTypeBottom(getSharedPreferences(), newValue);
            updateChartTypeBottomPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_location_type_key))) {
            // Boolean.parseBoolean yields true only for "true", in any letter case; any other
            // string, null included, stores false.
            AppWidgetSettings.setCanUseCustomLocation(getSharedPreferences(), Boolean.parseBoolean(newValue));
            updateCanUseCustomLocationPreference();
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_color_style_key))) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value; nothing is
            // stored in that case.
            AppWidgetSettings.setHourlyForecastColorStyle(getSharedPreferences(), Integer.parseInt(newValue));
            updateColorStylePreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_enable_custom_pws_key))) {
            AppWidgetSettings.setEnabledCustomPWS(getSharedPreferences(), Boolean.parseBoolean(newValue));
            updateEnabledCustomPWSPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_use_forecast_pws_key))) {
            AppWidgetSettings.setForecastCanUsePWS(getSharedPreferences(), Boolean.parseBoolean(newValue));
            updateForecastCanUsePWSPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_show_weather_station_id_key))) {
            AppWidgetSettings.setCanShowWeatherStationId(getSharedPreferences(), Boolean.parseBoolean(newValue));
            updateCanShowWeatherStationIdPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_measurement_units_key))) {
            // Only the value 1 means metric. Example: "1" stores true, while "0" or "2" stores
            // false. A non-numeric string throws before anything is written.
            AppWidgetSettings.setIsTemperatureUnitsMetric(getSharedPreferences(), Integer.parseInt(newValue) == 1);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_distance_measurement_units_key))) {
            AppWidgetSettings.setIsDistanceUnitsMetric(getSharedPreferences(), Integer.parseInt(newValue) == 1);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_wind_speed_units_key))) {
            AppWidgetSettings.setWindSpeedUnit(getSharedPreferences(), newValue);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_color_transparency_key))) {
            // The transparency arrives as a decimal string, for example "0.5" becomes 0.5f. An
            // unparsable string throws NumberFormatException.
            AppWidgetSettings.setCustomTransparency(getSharedPreferences(), Float.parseFloat(newValue));
            updateColorTransparencyPreference();
        }
    }
}
