/*
 * Loads the radar complication preferences for the activity's complication id on the IO
 * dispatcher, then publishes them to the given Compose states.
 */
package app.watchface.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.radar.provider.RadarComplicationProviderPreferences
import app.radar.provider.RadarPreferencesLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity

suspend fun loadRadarData(
    context: Context,
    activity: RadarComplicationProviderConfigActivity,
    radarState: MutableState<RadarComplicationProviderPreferences?>,
    loadingState: MutableState<Boolean>
) {
    val complicationId = activity.complicationId()
    val radarPreferences = withContext(Dispatchers.IO) { RadarPreferencesLoader(context, complicationId).load() }
    // Runs only after load returns. If load throws, neither state is written, so loadingState
    // keeps its previous value.
    radarState.value = radarPreferences
    loadingState.value = false
}
