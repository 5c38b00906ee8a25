package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.radar.provider.RadarPreferencesLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity

class RadarIconLoader(
    val activity: RadarComplicationProviderConfigActivity,
    val state: MutableState<Int>,
) {

    suspend fun load() {
        val context = activity.getApplicationContext()
        val globalSettings = activity.complicationId()
        // The read runs on Dispatchers.IO. The value is set after withContext returns, back on the
        // caller's dispatcher.
        val prefs = withContext(Dispatchers.IO) {
            RadarPreferencesLoader(context, globalSettings).load()
        }
        state.value = prefs.mapZoom
    }
}
