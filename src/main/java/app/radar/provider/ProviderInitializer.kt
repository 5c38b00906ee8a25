package app.radar.provider

import android.content.Context
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.radar.RadarComplicationProviderService

internal class ProviderInitializer(
        private val service: RadarComplicationProviderService,
        private val settings: ComplicationRequest
) {
    suspend fun initialize(): RadarComplicationProviderPreferences {
        val context = service.applicationContext
        val providerId = settings.complicationInstanceId

        return withContext(Dispatchers.IO) {
            // Each complication instance id gets its own file, so instances keep separate
            // settings.
            val sharedPr = context.getSharedPreferences(
                    "radar_complication_provider_" + providerId,
                    Context.MODE_PRIVATE
            )

            RadarComplicationProviderPreferences(
                    radarType = sharedPr.getString("radarType", "radar_rain") ?: "radar_rain",
                    mapZoom = sharedPr.getInt("mapZoom", 8),
            )
        }
    }
}
