/*
 * Reads one complication's radar type and map zoom from a private preferences file named by its
 * provider id, so each complication keeps separate settings.
 */
package app.radar.provider

import android.content.Context

/**
 * Reads one radar complication's settings from its own file, the one that MapZoomSaver and
 * RadarTypeSaver write; unsaved values are zoom 8 and radar_rain.
 */
internal class RadarPreferencesLoader(
        private val context: Context,
        private val providerId: Int
) {
    fun load(): RadarComplicationProviderPreferences {
        // Provider 3 reads the file radar_complication_provider_3; a stored null type falls back
        // too.
        val sharedPr = context.getSharedPreferences("radar_complication_provider_" + providerId, Context.MODE_PRIVATE)
        return RadarComplicationProviderPreferences(
                radarType = sharedPr.getString("radarType", "radar_rain") ?: "radar_rain",
                mapZoom = sharedPr.getInt("mapZoom", 8),
        )
    }
}
