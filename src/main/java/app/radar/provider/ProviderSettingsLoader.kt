/*
 * Loads the app-wide preferences from the service's repository on Dispatchers.IO, suspending the
 * caller until the repository's load returns.
 */
package app.radar.provider

import app.prefs.ApplicationPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.radar.RadarComplicationProviderService

internal class ProviderSettingsLoader(
        private val service: RadarComplicationProviderService
) {
    suspend fun load(): ApplicationPreferences =
            withContext(Dispatchers.IO) { service.preferencesRepository.load() }
}
