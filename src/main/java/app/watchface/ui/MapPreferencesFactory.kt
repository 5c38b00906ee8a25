/*
 * Builds, on each call, the data for one map settings screen or runs one navigation step, chosen
 * by the integer kind given at construction. Kinds 0 to 8 return preference descriptions, each a
 * title and a stored key with parallel lists of labels, values, per-entry flags and summaries.
 * Kinds 9, 10 and any other value instead leave the map settings activity by opening another
 * screen and then finishing it, and they return Unit. Callers therefore get Any and must check
 * what came back before using it as preference data.
 */
package app.watchface.ui

import app.fires.ComposeSupport
import android.content.Intent
import o3.UiHelpers
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PremiumListPreferenceData
import app.preferences.sources.PreferenceDefaults
import app.chart.factory.WeatherUtils
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * The activity is kept for finish() in the navigation branches and as the source of the
 * application context. kind is fixed, so one instance always yields the same sort of result.
 */
class MapPreferencesFactory(
    private val activity: WeatherMapPreferencesActivity,
    private val kind: Int
) : () -> Any {
    /**
     * Returns a new object every time with strings read at call time, so a locale change shows up
     * on the next call. Nothing is cached, and calling it again for kinds 9 and above repeats the
     * navigation.
     */
    override fun invoke(): Any {
        // Strings and navigation go through the application context, while only finish() needs the
        // activity itself.
        val applicationContext = activity.applicationContext
        when (kind) {
            0 -> {
                // Every list in a branch is read by position, so they must stay the same length
                // and order. Here all four hold five entries, so label 4 (heavy sensitivity) pairs
                // with stored value "4", flag true and the 30 dBZ summary, and the first entry has
                // no summary (null).
                return PremiumListPreferenceData(
                    applicationContext.getString(R.string.pref_category_premium),
            "radar_sensitivity_key",
            listOf(
                applicationContext.getString(R.string.pref_category_none),
                applicationContext.getString(R.string.moderate_radar_sensitivity_title),
                applicationContext.getString(R.string.soft_radar_sensitivity_title),
                applicationContext.getString(R.string.medium_light_radar_sensitivity_title),
                applicationContext.getString(R.string.heavy_radar_sensitivity_title)
            ),
            listOf(
                "0",
                "1",
                "2",
                "3",
                "4"
            ),
            listOf(
                false,
                false,
                false,
                true,
                true
            ),
            listOf(
                null,
                "< 10 dBZ • 0 mm/h • 0 in/h",
                "10 dBZ • 0.1 mm/h • < 0.01 in/h",
                "20 dBZ • 0.6 mm/h • 0.01 in/h",
                "30 dBZ • 3 mm/h • 0.10 in/h"
            )
                )
            }
            1 -> {
                // This opacity list has only labels and values. The value is the label's
                // percentage written as a fraction string, so "70%" is stored as "0.7".
                return ListPreferenceData(
                    applicationContext.getString(R.string.radar_layer_opacity),
            "radar_layer_opacity_key",
            listOf(
                "50%",
                "60%",
                "70%",
                "80%",
                "90%",
                "100%"
            ),
                    listOf(
                        "0.5",
                        "0.6",
                        "0.7",
                        "0.8",
                        "0.9",
                        "1.0"
                    )
                )
            }
            2 -> {
                // Built the same way as the radar opacity list, six steps from "0.5" to "1.0", but
                // stored under its own key.
                return ListPreferenceData(
                    applicationContext.getString(R.string.satellite_layer_opacity),
            "satellite_layer_opacity_key",
            listOf(
                "50%",
                "60%",
                "70%",
                "80%",
                "90%",
                "100%"
            ),
            listOf(
                "0.5",
                "0.6",
                "0.7",
                "0.8",
                "0.9",
                "1.0"
            )
                )
            }
            3 -> {
                // The stored values are the raw style ids, and both the display names and the
                // summaries are derived from those same ids through WeatherUtils. Adding a style
                // therefore means adding the id in all three places at the same position. Every
                // flag here is false.
                return PremiumListPreferenceData(
                    applicationContext.getString(R.string.pref_category_map_styles),
            "map_type_key",
            listOf(
                WeatherUtils.getMapStyleName(applicationContext, "AerisWeather-Map-Satellite"),
                WeatherUtils.getMapStyleName(applicationContext, "AerisWeather-Map-Hybrid"),
                WeatherUtils.getMapStyleName(applicationContext, "AerisWeather-Map-Terrain"),
                WeatherUtils.getMapStyleName(applicationContext, "Google-Map-Hybrid"),
                WeatherUtils.getMapStyleName(applicationContext, "OpenStreetMap-Map")
            ),
            listOf(
                "AerisWeather-Map-Satellite",
                "AerisWeather-Map-Hybrid",
                "AerisWeather-Map-Terrain",
                "Google-Map-Hybrid",
                "OpenStreetMap-Map"
            ),
            listOf(
                false,
                false,
                false,
                false,
                false
            ), 
            listOf(
                WeatherUtils.getProviderDisplayName("AerisWeather-Map-Satellite"),
                WeatherUtils.getProviderDisplayName("AerisWeather-Map-Hybrid"),
                WeatherUtils.getProviderDisplayName("AerisWeather-Map-Terrain"),
                WeatherUtils.getProviderDisplayName("Google-Map-Hybrid"),
                WeatherUtils.getProviderDisplayName("OpenStreetMap-Map")
            )
                )
            }
            4 -> {
                // Eleven aligned entries. Eight labels reuse the same radar string, so rows are
                // told apart by the summaries built by getRadarLayerLabel from the same provider
                // and layer pairs. Stored values come from getRadarLayerValue, so the label, value
                // and summary lists must list the pairs in the same order.
                return PremiumListPreferenceData(
                    applicationContext.getString(R.string.pref_category_weather),
            "radar_layer_key",
            listOf(
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.weather_map_preset_temperature_title),
                applicationContext.getString(R.string.weather_map_preset_wind_title),
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.radar),
                applicationContext.getString(R.string.radar)
            ),
            listOf(
                WeatherUtils.getRadarLayerValue("AerisWeather-Radar", "radar-global"),
                WeatherUtils.getRadarLayerValue("AerisWeather-Radar", "temperatures,water-depth"),
                WeatherUtils.getRadarLayerValue("AerisWeather-Radar", "wind-speeds,water-depth"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-4"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-8"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-1"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-2"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-3"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-5"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-6"),
                WeatherUtils.getRadarLayerValue("RainViewer-Radar", "radar-7")
            ),
            listOf(
                false,
                true,
                true,
                false,
                true,
                true,
                true,
                true,
                true,
                true,
                true
            ),
            listOf(
                WeatherUtils.getRadarLayerLabel(applicationContext, "AerisWeather-Radar", "radar-global"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "AerisWeather-Radar", "temperatures,water-depth"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "AerisWeather-Radar", "wind-speeds,water-depth"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-4"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-8"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-1"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-2"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-3"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-5"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-6"),
                WeatherUtils.getRadarLayerLabel(applicationContext, "RainViewer-Radar", "radar-7")
            )
                )
            }
            5 -> {
                // Three modes with fixed stored strings. Only the summary mode has a summary text,
                // and only the disabled mode has a false flag.
                return PremiumListPreferenceData(
                    applicationContext.getString(R.string.pref_category_road_weather),
            "road_weather_key",
            listOf(
                applicationContext.getString(R.string.road_weather_color_mode_disabled),
                applicationContext.getString(R.string.road_weather_color_mode_summary),
                applicationContext.getString(R.string.road_weather_color_mode_temperature)
            ),
            listOf(
                "road-weather-color-disabled",
                "road-weather-color-summary",
                "road-weather-color-temperature"
            ),
            listOf(
                false,
                true,
                true
            ), 
            listOf(
                null,
                "Green/Safe, Yellow/Warning, Red/Danger",
                null
            )
                )
            }
            6 -> {
                // Stored values run "1" to "5" and then "9", so a preset's value cannot be worked
                // out from its position. The summary list is passed as null rather than as a list
                // of nulls.
                return PremiumListPreferenceData(
                    applicationContext.getString(R.string.presets),
            "map_presets_key",
            listOf(
                applicationContext.getString(R.string.storm_chasing_and_awareness),
                applicationContext.getString(R.string.vector_fields_night),
                applicationContext.getString(R.string.vector_fields_day),
                applicationContext.getString(R.string.night_contrast_for_watch),
                applicationContext.getString(R.string.stellite_road_weather),
                applicationContext.getString(R.string.dark_mode)
            ),
            listOf(
                "1",
                "2",
                "3",
                "4",
                "5",
                "9"
            ),
            listOf(
                false,
                false,
                false,
                true,
                true,
                true
            ),
            null
                )
            }
            7 -> {
                // Built elsewhere from the same application context, with no lists here.
                return PreferenceDefaults.radarRangePreference(applicationContext)
            }
            8 -> {
                // Five entries with fixed stored strings, "none" last, flags true only for
                // precipitation and visibility, and no summaries.
                return PremiumListPreferenceData(
                    applicationContext.getString(R.string.pref_category_weather_map_presets),
            "weather_presets_key",
            listOf(
                applicationContext.getString(R.string.weather_map_preset_temperature_title),
                applicationContext.getString(R.string.weather_map_preset_wind_title),
                applicationContext.getString(R.string.weather_map_preset_precipitation_title),
                applicationContext.getString(R.string.weather_map_preset_visibility_title),
                applicationContext.getString(R.string.pref_category_none)
            ),
            listOf(
                "temperature",
                "wind",
                "precipitation",
                "visibility",
                "none"
            ),
            listOf(
                false,
                false,
                true,
                true,
                false
            ),
            null
                )
            }
            9 -> {
                // Navigates to the "home" route and then finishes this activity, so the back
                // button does not return to the map settings.
                ComposeSupport.openRoute(applicationContext, "home")
                activity.finish()
                return Unit
            }
            10 -> {
                // Opens the custom location screen, then closes this activity in the same way.
                UiHelpers.openCustomLocation(applicationContext)
                activity.finish()
                return Unit
            }
            else -> {
                // Any kind outside 0 to 10, including a negative one, lands here. It opens the
                // watch app's preferences and then closes the activity.
                val intent = Intent().setClassName(applicationContext, "mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity")
                // The flag is needed because the start goes through the application context, not
                // an activity, and Android requires a new task for that.
                applicationContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                activity.finish()
                return Unit
            }

        }
    }
}
