/*
 * Applies a switch change to the repository. Variant 0 logs the change and updates
 * sharedAmbientBatteryVisible; any other variant hands the value to setRadarInAmbientMode.
 */
package app.watchface.ui

import app.alerts.PreferencesRepository
import app.util.RadarPreferencesActivity

class PreferenceToggleCallback (
    private val repository: PreferencesRepository,
    private val variant: Int
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        when (variant) {
            0 -> {
                RadarPreferencesActivity.log("sharedAmbientBatteryVisible(", ")", PreferencesRepository::class.java.name, enabled)
                // If the value is already equal, nothing is copied or saved, so a repeated toggle
                // to the same state writes nothing.
                if (repository.preferences.sharedAmbientBatteryVisible != enabled) {
                    val p = repository.preferences.copy(sharedAmbientBatteryVisible = enabled)
                    // The in-memory preferences are replaced first, then savePreferences persists
                    // that same copy.
                    repository.preferences = p
                    repository.savePreferences(p)
                }
            }
            else -> {
                repository.setRadarInAmbientMode(enabled)
            }
        }
    }
}
