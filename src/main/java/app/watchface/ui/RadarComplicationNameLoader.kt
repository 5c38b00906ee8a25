/*
 * Loads the radar layer stored for the activity's complication and checks it against the radar
 * provider in the given preferences. The checked name is then published into titleState for the
 * UI.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.radar.provider.RadarPreferencesLoader
import app.prefs.ApplicationPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity

internal class RadarComplicationNameLoader(
    private val activity: RadarComplicationProviderConfigActivity,
    private val uiState: ApplicationPreferences,
    private val titleState: MutableState<String>
) {

    suspend fun load() {
        val context = activity.applicationContext
        val complicationId = activity.complicationId()

        // The read runs on Dispatchers.IO, off the caller's thread. The result comes back before
        // validation.
        val selectedRadarLayer = withContext(Dispatchers.IO) {
            RadarPreferencesLoader(context, complicationId).load()
        }

        // validateRadarLayer receives the stored radarType and the provider from uiState, and its
        // result, not the stored value, becomes the title.
        val validLayer = activity.validateRadarLayer(uiState.radarProvider, selectedRadarLayer.radarType)

        titleState.value = validLayer
    }
}
