/*
 * Saves one complication's radar type under the key radarType, using the same per-providerId
 * preferences file name as MapZoomSaver.
 */
package app.radar.provider

import android.content.Context

internal class RadarTypeSaver(
        private val context: Context,
        private val providerId: Int,
        private val radarType: String
) {
    fun save() {
        val sharedPrefs = context.getSharedPreferences(
                "radar_complication_provider_" + providerId,
                Context.MODE_PRIVATE)

        sharedPrefs.edit().apply {
            putString("radarType", radarType)
        }.commit()
    }
}
