/*
 * Builds and keeps in sync the settings screen for a weather map app widget. newInstance stores
 * the widget id and names as fragment arguments. setupPreferencesScreen inflates one general group
 * chosen by subscription state. It then wires a zoom slider whose dialog title tracks the slider,
 * and a preference that opens the weather-station map for subscribers or a go-premium dialog
 * otherwise. After that it copies stored values into the preferences and registers change
 * listeners. onUpdateSetting converts each changed value, writes it through AppWidgetSettings, and
 * calls the matching update method, which reads the value back from storage to refresh the
 * display.
 */
package mobi.cylerix.instaweather.watchface.appwidget.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.activity.WeatherStationOnMapActivity;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;

import net.jayschwa.android.preference.SliderPreference;

public class WeatherMapAppWidgetSettingsFragment extends AppWidgetConfigSettingsFragment {

    /**
     * Packs four values under fixed string keys into a Bundle sized for exactly those four
     * entries.
     */
    public static WeatherMapAppWidgetSettingsFragment newInstance(final int appWidgetId,
                                                                  final Class<?> appWidgetProviderClass,
                                                                  final String appWidgetProviderName,
                                                                  final String appWidgetName,
                                                                  final String appWidgetConfigName) {
        final WeatherMapAppWidgetSettingsFragment fragment = new WeatherMapAppWidgetSettingsFragment();

        final Bundle bundle = new Bundle(4);
        bundle.putInt("ARG_APP_WIDGET_ID", appWidgetId);
        bundle.putString("ARG_APP_WIDGET_NAME", appWidgetName);
        bundle.putString("ARG_APP_WIDGET_PROVIDER_NAME", appWidgetProviderName);
        bundle.putString("ARG_APP_WIDGET_CONFIG_NAME", appWidgetConfigName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getSharedPreferencesName() {
        // Name of the preference store for this widget type. It is also passed to the map activity
        // so that activity works on the same settings.
        return "WeatherMapWatchface";
    }

    @Override
    protected void setupPreferencesScreen() {
        // A single group holds every preference looked up below. The subscriber and with-ads
        // variants must both define all those keys, or a findPreference result would be null.
        addPreferencesFromResource(
            MobileSettings.hasSubscription() ? R.xml.pref_weather_map_app_widget_general : R.xml.pref_weather_map_app_widget_general_with_ads
        );

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        preferenceScreen.getContext().setTheme(R.style.AppTheme_PreferenceScreenStyle);

        // While the slider moves, the dialog title is rebuilt from the slider's float position.
        // getCustomZoomValue turns the position into a zoom level, and getZoomName gives its
        // label, so the user sees the level before confirming.
        final SliderPreference scale = (SliderPreference) findPreference(
            getString(R.string.pref_app_widget_custom_map_zoom_key)
        );
        scale.setOnSeekBarChangeListener(
            new SliderPreference.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(float value) {
                    scale.getDialog().setTitle(getString(
                        R.string.custom_scale,
                        String.valueOf(getCustomZoomValue(value)),
                        getZoomName(getCustomZoomValue(value))
                    ));
                }
            }
        );

        // Clicking this preference does not change a value; it opens a separate screen. Returning
        // true marks the click as handled.
        final Preference deviationHistogramDetails = findPreference(getString(R.string.pref_app_widget_weather_map_show_pws_key));
        deviationHistogramDetails.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MobileSettings.hasSubscription()) {
                    final Intent intent = new Intent(preference.getContext(), WeatherStationOnMapActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the map activity in a fresh task, clearing
                    // any activities already in that task. TASK_ON_HOME makes leaving it return to
                    // the home screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    intent.putExtra(EXTRA_SHARED_PREFERENCES_NAME, getSharedPreferencesName());
                    intent.putExtra(EXTRA_APP_WIDGET_ID, mAppWidgetId);
                    // The shared preference name and widget id tell the activity which widget's
                    // settings to use. The request code 2 identifies this launch when a result
                    // comes back.
                    startActivityForResult(intent, 2);
                } else {
                    // Any previous go-premium dialog is dismissed before a new one is created.
                    // This means repeated clicks show only one dialog, and no dialog is left open
                    // without a reference.
                    if (mGoPremiumAlertDialog != null) {
                        mGoPremiumAlertDialog.dismiss();
                        mGoPremiumAlertDialog = null;
                    }

                    mGoPremiumAlertDialog = createGoPremiumAlertDialog(0);
                    mGoPremiumAlertDialog.show();
                }
                return true;
            }
        });

        // The init and update calls come after inflation because each one finds its preference by
        // key and casts it.
        initColorTransparencyPreference();
        initMapTransparencyPreference();
        updateMapScalePreference();
        updateCustomMapScalePreference();
        updateRadarTypePreference();
        updateRadarSmoothingPreference();
        updateMapStylePreference();
        updateWeatherStationOnMapDataTypePreference();
        updateUnitsPreference();
        updateColorTransparencyPreference();
        updateMapTransparencyPreference();

        loadCustomLocations();
        setCustomLocationSummary();

        updateCanUseCustomLocationPreference();

        // These registrations pair with the key comparisons in onUpdateSetting, where each changed
        // value is converted and stored.
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_map_scale_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_custom_map_zoom_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_radar_type_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_radar_smoothing_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_map_style_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_location_type_key))
        );
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_app_widget_map_data_type_key))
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
        setOnPreferenceChangeListener(
            findPreference(getString(R.string.pref_map_transparency_key))
        );

        // Called last so the subscription state and the ad apply to the finished screen.
        onUpdateSubscriptionState();
        lazyLoadAd(getPreferenceScreen());
    }

    /**
     * Values arrive as strings. Zoom and style are parsed as int, the slider and transparency
     * values as float, and smoothing and location as boolean, where only "true" in any case gives
     * true. The unit keys compare against 1 for metric. Unknown keys do nothing, and a malformed
     * number throws before anything is stored.
     */
    @Override
    protected void onUpdateSetting(final Context context, final String key, final String newValue) {
        if (key.equals(context.getString(R.string.pref_app_widget_map_scale_key))) {
            AppWidgetSettings.setMapZoom(
                getSharedPreferences(), Integer.parseInt(newValue)
            );
            updateMapScalePreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_custom_map_zoom_key))) {
            // The slider reports a float position, not a zoom level. It is converted with
            // getCustomZoomValue before storing, so storage always holds an int zoom level.
            AppWidgetSettings.setCustomMapZoom(
                getSharedPreferences(), getCustomZoomValue(Float.parseFloat(newValue))
            );
            updateCustomMapScalePreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_radar_type_key))) {
            AppWidgetSettings.setRadarType(getSharedPreferences(), newValue);
            updateRadarTypePreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_radar_smoothing_key))) {
            AppWidgetSettings.setRadarSmoothing(getSharedPreferences(), Boolean.parseBoolean(newValue));
            updateRadarSmoothingPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_location_type_key))) {
            AppWidgetSettings.setCanUseCustomLocation(getSharedPreferences(), Boolean.parseBoolean(newValue));
            updateCanUseCustomLocationPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_map_style_key))) {
            AppWidgetSettings.setMapStyle(getSharedPreferences(), Integer.parseInt(newValue));
            updateMapStylePreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_map_data_type_key))) {
            AppWidgetSettings.setWeatherStationOnMapDataType(getSharedPreferences(), newValue);
            updateWeatherStationOnMapDataTypePreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_measurement_units_key))) {
            AppWidgetSettings.setIsTemperatureUnitsMetric(getSharedPreferences(), Integer.parseInt(newValue) == 1);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_distance_measurement_units_key))) {
            AppWidgetSettings.setIsDistanceUnitsMetric(getSharedPreferences(), Integer.parseInt(newValue) == 1);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_app_widget_wind_speed_units_key))) {
            AppWidgetSettings.setWindSpeedUnit(getSharedPreferences(), newValue);
            updateUnitsPreference();
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_color_transparency_key))) {
            AppWidgetSettings.setCustomTransparency(getSharedPreferences(), Float.parseFloat(newValue));
            updateColorTransparencyPreference();
        } else if (key.equals(context.getString(R.string.pref_map_transparency_key))) {
            AppWidgetSettings.setMapCustomTransparency(getSharedPreferences(), Float.parseFloat(newValue));
            updateMapTransparencyPreference();
        }
    }

    /**
     * Groups the stored zoom into three buckets and shows one fixed list value per bucket. Up to 7
     * is far (value "6"), 8 to 10 is medium ("8"), and above 10 is near ("12"). Example: a stored
     * zoom of 9 shows medium with the list on "8". The list therefore always shows one of three
     * entries even when the stored zoom is another number.
     */
    private void updateMapScalePreference() {
        final SharedPreferences sharedPreferences = getSharedPreferences();

        final ListPreference preference = (ListPreference) findPreference(getString(R.string.pref_app_widget_map_scale_key));
        final int zoomLevel = AppWidgetSettings.getMapZoom(sharedPreferences);
        if (zoomLevel <= 7) {
            preference.setTitle(R.string.pref_far);
            preference.setValue(String.valueOf(6));
        } else if (zoomLevel > 7 && zoomLevel <= 10) {
            preference.setTitle(R.string.pref_medium);
            preference.setValue(String.valueOf(8));
        } else {
            preference.setTitle(R.string.pref_near);
            preference.setValue(String.valueOf(12));
        }
        // The summary always shows the same map-range label, while the title shows the chosen
        // bucket.
        preference.setSummary(R.string.pref_title_map_range);
    }

    /**
     * Shows the stored style as the list value. setListPreferenceTitle puts the matching entry's
     * name into the title, and the summary holds a fixed label.
     */
    private void updateMapStylePreference() {
        final SharedPreferences sharedPreferences = getSharedPreferences();

        final ListPreference preference = (ListPreference) findPreference(getString(R.string.pref_app_widget_map_style_key));
        final int mapStyle = AppWidgetSettings.getMapStyle(sharedPreferences);
        preference.setValue(String.valueOf(mapStyle));
        preference.setSummary(R.string.pref_title_map_style);

        setListPreferenceTitle(preference, String.valueOf(mapStyle));
    }

    /**
     * Same arrangement as the map style: the stored data type becomes the list value, its entry
     * becomes the title, and the summary is a fixed header.
     */
    private void updateWeatherStationOnMapDataTypePreference() {
        final ListPreference preference = (ListPreference) findPreference(getString(R.string.pref_app_widget_map_data_type_key));
        final String preferenceValue = AppWidgetSettings.getWeatherStationOnMapDataType(getSharedPreferences());
        preference.setSummary(R.string.pref_header_weather_station_data);
        preference.setValue(preferenceValue);

        setListPreferenceTitle(preference, preferenceValue);
    }

    /**
     * Turns the stored zoom back into a slider position with (customZoom - 5) / 10f. The
     * subtraction is done in int and the division in float. Example: zoom 10 gives 0.5, zoom 5
     * gives 0 and zoom 15 gives 1.0. The title shows the zoom number and its name.
     */
    private void updateCustomMapScalePreference() {
        final int customZoom = AppWidgetSettings.getCustomMapZoom(getSharedPreferences());

        final SliderPreference slider = (SliderPreference) findPreference(getString(R.string.pref_app_widget_custom_map_zoom_key));
        slider.setDialogTitle(getString(R.string.select_custom_map_range));
        slider.setValue((customZoom - 5) / 10f);
        slider.setSummary(getString(R.string.pref_title_map_custom_range));
        slider.setTitle(getString(R.string.custom_scale, String.valueOf(customZoom), getZoomName(customZoom)));
    }

    /**
     * Shows the stored radar type as the list value and its entry as the title. The summary stays
     * a fixed label.
     */
    private void updateRadarTypePreference() {
        final String radarType = AppWidgetSettings.getRadarType(getSharedPreferences());

        final ListPreference preference = (ListPreference) findPreference(getString(R.string.pref_app_widget_radar_type_key));
        preference.setValue(radarType);
        preference.setSummary(R.string.pref_title_radar_view);

        setListPreferenceTitle(preference, radarType);
    }

    /**
     * Reads the stored smoothing flag and uses it both as the switch's checked state and as the
     * argument to setPreferenceEnabled, so an unchecked switch is also passed false.
     */
    private void updateRadarSmoothingPreference() {
        final boolean isPreferenceEnabled = AppWidgetSettings.getRadarSmoothing(getSharedPreferences());

        final SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.pref_app_widget_radar_smoothing_key));
        switchPreference.setChecked(isPreferenceEnabled);
        setPreferenceEnabled(switchPreference, isPreferenceEnabled);
    }
}
