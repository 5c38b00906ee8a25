/*
 * Reads one complication instance's radar preferences on Dispatchers.IO, choosing them by the
 * instance id taken from the complication request.
 */
package app.radar.provider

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

        // withContext suspends the caller until the load finishes, so the load never runs on the
        // caller's thread.
        return withContext(Dispatchers.IO) { RadarPreferencesLoader(context, providerId).load() }
    }
}
