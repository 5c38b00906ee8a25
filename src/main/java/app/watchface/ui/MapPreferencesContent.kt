/*
 * Acts as a composable lambda: when the Compose runtime invokes it, it passes the captured
 * repository, state, billing manager and back callback to one of six screen functions on the
 * activity. The captured variant chooses the screen. The changed flags given to the screen are
 * rebuilt from the captured changedFlags, and the changed argument of invoke is not used.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import app.alerts.SubscriptionManager
import app.flow2.SettingsWriter
import app.prefs.PreferencesState
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Recomposes one of the Weather Map Preferences screens of the activity,
 * chosen by [variant].
 */
class MapPreferencesContent (
    val activity: WeatherMapPreferencesActivity,
    val mapPreferencesRepository: SettingsWriter,
    val mapPreferencesState: MutableState<PreferencesState>,
    val billing: SubscriptionManager,
    val onBack: () -> Unit,
    val changedFlags: Int,
    val variant: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Bit 0 is set before the flags go through updateChangedFlags; for example, captured flags
        // of 6 become 7 here.
        val mutationKey = changedFlags or 1
        val param = updateChangedFlags(mutationKey)
        when (variant) {
            0 -> {
                activity.MapPreferencesPage(mapPreferencesRepository, mapPreferencesState, billing, onBack, composer, param)
            }
            1 -> {
                activity.MapPreferencesList(mapPreferencesRepository, mapPreferencesState, billing, onBack, composer, param)
            }
            2 -> {
                activity.MapPreferencesDetails(mapPreferencesRepository, mapPreferencesState, billing, onBack, composer, param)
            }
            3 -> {
                activity.MapPreferencesOptions(mapPreferencesRepository, mapPreferencesState, billing, onBack, composer, param)
            }
            4 -> {
                activity.MapPreferencesSettings(mapPreferencesRepository, mapPreferencesState, billing, onBack, composer, param)
            }
            else -> {
                // Any variant outside 0 to 4 ends up here, so a variant of 5 or of -1 shows the
                // panel screen.
                activity.MapPreferencesPanel(mapPreferencesRepository, mapPreferencesState, billing, onBack, composer, param)
            }
        }
    }
}
