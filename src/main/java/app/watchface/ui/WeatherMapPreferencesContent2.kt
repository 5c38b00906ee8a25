/*
 * Holds the arguments of WeatherMapPreferencesActivity.PreferencesScreen and replays them each
 * time Compose invokes it, so the screen recomposes with the same inputs.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import app.alerts.PreferencesRepository
import app.settings.SettingsReader
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class WeatherMapPreferencesContent2(
    val activity: WeatherMapPreferencesActivity,
    val enabled: Boolean,
    val appPreferencesRepository: PreferencesRepository,
    val mapPreferencesRepository: SettingsReader,
    val appPreferencesState: MutableState<*>,
    val mapPreferencesState: MutableState<*>,
    val onBack: Function0<*>,
    val changedFlags: Int // recomposition state
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument goes unused; changedFlags with its lowest bit set (e.g. 4 becomes
        // 5) is passed through updateChangedFlags instead.
        val flags = updateChangedFlags(changedFlags or 1)
        activity.PreferencesScreen(
            enabled,
            appPreferencesRepository,
            mapPreferencesRepository,
            appPreferencesState,
            mapPreferencesState,
            onBack,
            composer,
            flags
        )
    }
}
