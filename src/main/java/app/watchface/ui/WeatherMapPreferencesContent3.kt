/*
 * Captures everything the weather map preferences content needs and replays it into
 * WeatherMapPreferencesActivity.PreferencesContent when a Composer runs it. The activity, both
 * repositories, both state objects, the enabled flag and the callbacks pass through unchanged and
 * in their stored order. Only the two stored flag words are adjusted, each through
 * ComposeUtils.updateChangedFlags, before the call.
 */
package app.watchface.ui

import app.alerts.PreferencesRepository
import app.compose.callbacks.ActionCallback
import app.compose.runtime.ComposeUtils
import app.compose.runtime.Composer
import app.compose.runtime.MutableState
import app.flow2.SettingsWriter
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class WeatherMapPreferencesContent3(
    private val activity: WeatherMapPreferencesActivity,
    private val appPreferencesRepository: PreferencesRepository,
    private val mapPreferencesRepository: SettingsWriter,
    private val appPreferencesState: MutableState,
    private val mapPreferencesState: MutableState,
    private val enabled: Boolean,
    private val onLayersClick: ActionCallback,
    private val onRadarLayerClick: ActionCallback,
    private val onRadarSensitivityClick: ActionCallback,
    private val onRadarLayerOpacityClick: ActionCallback,
    private val onSatelliteLayerOpacityClick: ActionCallback,
    private val onMapTypeClick: ActionCallback,
    private val onRadarRangeClick: ActionCallback,
    private val onPreferencesClick: ActionCallback,
    private val onApplicationClick: ActionCallback,
    private val onLocationsClick: ActionCallback,
    private val onMapPresetsClick: ActionCallback,
    private val onVelroTroClick: ActionCallback,
    private val changedBits: Int,
    private val changedBits1: Int,
) : Function2<Composer, Int, Any?> {
    override fun invoke(composer: Composer, changed: Int): Any? {
        val defaultValue = WeatherMapPreferencesActivity.defaultValue
        // Only the first word gets bit 0 ORed in. A stored changedBits of 6 becomes 7, while a
        // changedBits1 of 6 reaches updateChangedFlags as 6.
        val changedFlags = ComposeUtils.updateChangedFlags(changedBits or 1)
        val changedFlags1 = ComposeUtils.updateChangedFlags(changedBits1)
        // The composer and both adjusted words go last, changedFlags before changedFlags1, in the
        // same order as the stored changedBits and changedBits1.
        activity.PreferencesContent(
            appPreferencesRepository,
            mapPreferencesRepository,
            appPreferencesState,
            mapPreferencesState,
            enabled,
            onLayersClick,
            onRadarLayerClick,
            onRadarSensitivityClick,
            onRadarLayerOpacityClick,
            onSatelliteLayerOpacityClick,
            onMapTypeClick,
            onRadarRangeClick,
            onPreferencesClick,
            onApplicationClick,
            onLocationsClick,
            onMapPresetsClick,
            onVelroTroClick,
            composer,
            changedFlags,
            changedFlags1
        )
        return Unit
    }
}
