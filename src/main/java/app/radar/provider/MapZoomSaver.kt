/*
 * Saves one complication's map zoom under the key mapZoom, in a preferences file named per
 * providerId; commit writes synchronously and blocks the calling thread.
 */
package app.radar.provider

import android.content.Context

internal class MapZoomSaver(
        private val context: Context,
        private val providerId: Int,
        private val mapZoom: Int
) {
    fun save() {
        val sharedPrefs = context.getSharedPreferences(
                "radar_complication_provider_" + providerId,
                Context.MODE_PRIVATE)

        sharedPrefs.edit().apply {
            putInt("mapZoom", mapZoom)
        }.commit()
    }
}
