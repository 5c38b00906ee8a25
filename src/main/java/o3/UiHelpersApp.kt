/*
 * Turns an app radar layer key into the value that a given radar API takes, and opens the custom
 * location screen by its class name. The layer lookup is a chain of exact string tests for each
 * API. One API gets fixed numbers, another gets fixed strings and a third gets the key itself. For
 * the last API, the key is checked against a text array from the app's resources.
 */
package o3

import android.content.Context
import android.content.Intent

/**
 * The app's part of the merged UiHelpers class: radar layer keys per radar API and the custom
 * location screen. The rest of UiHelpers.kt is library code, left out of the build.
 */
object UiHelpers {

    // Maps a radar layer key to the value the given radar API expects.
    @JvmStatic
    fun resolveRadarLayerValue(context: Context?, api: String, layer: String): Any {
        // Returns an Int for this API and a String or CharSequence for the others, so callers
        // must handle both. Layer keys are compared exactly as written.
        if (api == "foreca_radar_api") {
            // Each known key maps to a fixed number; for example, radar_temperature gives 2.
            if (layer == "radar_rain") {
                return 22
            }
            if (layer == "radar_sattelite_visible") {
                return 14
            }
            if (layer == "radar_temperature") {
                return 2
            }
            if (layer == "radar_cloud_cover") {
                return 4
            }
            if (layer == "radar_europe_rain") {
                return 5
            }
            if (layer == "radar_north_america") {
                return 10
            }
            if (layer == "radar_eastern_asia") {
                return 39
            }
            if (layer == "radar_australia") {
                return 21
            }
            // Unknown keys fall back to the same value as radar_rain.
            return 22
        }
        // Reached only for APIs other than foreca_radar_api, because that branch always returns
        // above.
        if (api == "open_weather_map_radar_api") {
            // Keys with no match here fall through to the final return of the key itself.
            if (layer == "radar_cloud_cover") {
                return "clouds_new"
            }
            if (layer == "radar_rain") {
                return "precipitation_new"
            }
            if (layer == "radar_temperature") {
                return "temp_new"
            }
            if (layer == "radar_wind_speed") {
                return "wind_new"
            }
            if (layer == "radar_pressure") {
                return "pressure_new"
            }
        } else {
            if (api == "iowa_environmental_mesonet_radar_api") {
                // This API takes the key unchanged.
                return layer
            }
            if (api == "aeris_radar_api") {
                val arrayRes: Int = if (api == "foreca_radar_api") {
                    2130903042
                } else if (api == "open_weather_map_radar_api") {
                    2130903044
                } else if (api == "iowa_environmental_mesonet_radar_api") {
                    2130903043
                } else if (api == "aeris_radar_api") {
                    2130903041
                } else {
                    0
                }
                val textArray: Array<CharSequence>? = if (arrayRes != 0 && context != null) {
                    context.resources.getTextArray(arrayRes)
                } else {
                    null
                }
                // A key found in the array is returned as is; otherwise the first entry is
                // returned. With no context the key itself is returned, and an empty array
                // throws ArrayIndexOutOfBoundsException.
                if (textArray != null) {
                    for (text in textArray) {
                        if (text == layer) {
                            // On a match the caller's own key is returned, not the array's
                            // CharSequence.
                            return layer
                        }
                    }
                    return textArray[0]
                }
            }
        }
        // Unmatched open_weather_map keys and unknown APIs return the key unchanged.
        return layer
    }

    @JvmStatic
    fun openCustomLocation(context: Context) {
        // The screen is named by a string, so renaming or moving that activity class fails only
        // when this runs, with ActivityNotFoundException.
        val intent = Intent().setClassName(context, "mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity")
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
