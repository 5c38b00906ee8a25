package app.watchface.ui

import app.flow2.SettingsWriter
import app.alerts.PreferencesRepository

/**
 * Stores a picked value as an integer in either the app or the map preferences.
 */
class PreferenceValueSetter(
    private val useAppPreferences: Boolean,
    private val appPreferencesRepository: PreferencesRepository,
    private val mapPreferencesRepository: SettingsWriter
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // NaN is dropped because toInt() would turn it into 0 and store that.
        if (!value.isNaN()) {
            if (useAppPreferences) {
                // toInt() truncates toward zero, so 3.7 is stored as 3 and -0.5 as 0.
                appPreferencesRepository.setSliderValue(value.toInt())
            } else {
                mapPreferencesRepository.writeSliderValue(value.toInt())
            }
        }
    }
}
