package app.watchface.ui

import app.radar.provider.RadarPreferencesLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity

class RadarIconLoader(
    val activity: RadarComplicationProviderConfigActivity,
    val state: O.b0_2,
) {

    suspend fun load() {
        val context = activity.getApplicationContext()
        val globalSettings = activity.getComplicationId()
        // RadarPreferencesLoader is built on Dispatchers.IO. setValue runs after withContext
        // returns, back on the caller's dispatcher.
        val prefs = withContext(Dispatchers.IO) {
            RadarPreferencesLoader(context, globalSettings)
        }
        state.setValue(prefs.mapZoom)
    }
}
