/*
 * Calls one of two map preference renderers on the activity: the shared ambient section when
 * caseIndex is 0, and the radar settings for any other value. The captured repository, state and
 * back callback are passed along unchanged.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import app.flow2.SettingsWriter
import app.weather.prefs.MapPreferencesState
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class MapPreferenceSectionContent(
    private val activity: WeatherMapPreferencesActivity,
    private val repository: SettingsWriter,
    private val state: MutableState<MapPreferencesState>,
    private val onBack: () -> Unit,
    private val changedFlags: Int,
    private val caseIndex: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (caseIndex) {
            0 -> {
                // The stored flags get their low bit set first, e.g. 4 becomes 5, which Compose
                // reads as a request to run instead of skip. The changed argument of invoke is
                // never read.
                val updatedFlags = updateChangedFlags(changedFlags or 1)
                activity.renderSharedAmbient(repository, state, onBack, composer, updatedFlags)
            }

            else -> {
                val updatedFlags = updateChangedFlags(changedFlags or 1)
                activity.renderRadarSettings(repository, state, onBack, composer, updatedFlags)
            }
        }
    }
}
