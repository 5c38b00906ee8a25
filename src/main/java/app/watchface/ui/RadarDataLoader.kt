package app.watchface.ui

import android.content.Context
import app.radar.provider.RadarPreferences
import app.radar.provider.RadarPreferencesLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import O.b0_2

suspend fun loadRadarData(
    context: Context,
    activity: RadarComplicationProviderConfigActivity,
    radarState: b0_2<RadarPreferences>,
    loadingState: b0_2<Boolean>
) {
    val complicationId = activity.complicationId()
    // The load runs on the IO dispatcher, and both states are set after it returns, back on the
    // caller's context.
    val radarPreferences = withContext(Dispatchers.IO, RadarPreferencesLoader(context, complicationId, null))
    radarState.value = radarPreferences
    // This is cleared only after radarState holds the new preferences, so loading never ends
    // before the data is in place.
    loadingState.value = false
}
