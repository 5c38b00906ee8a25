/*
 * Saves a picked value and then closes the screen. The second callback argument is read as a
 * numeric string and stored in PreferencesRepository or in MapPreferencesRepository, as
 * useAppPreferences selects, and then onBack runs.
 */
package app.watchface.ui

import core.VoidResult
import functions.Callback0
import functions.Callback2
import mappreferences.MapPreferencesRepository
import app.alerts.PreferencesRepository

class MapPreferenceValueHandler(
    val useAppPreferences: Boolean,
    val preferencesRepository: PreferencesRepository,
    val mapPreferencesRepository: MapPreferencesRepository,
    val onBack: Callback0
) : Callback2 {

    override fun invoke(p0: Any?, p1: Any?): Any? {
        // A string that is not a decimal integer makes toInt throw NumberFormatException, so
        // nothing is stored and onBack does not run.
        val value = p1 as String
        if (useAppPreferences) {
            PreferencesRepository.storeValue(preferencesRepository, value.toInt())
        } else {
            mapPreferencesRepository.setSelectedValue(value.toInt())
        }
        onBack.invoke()
        return VoidResult.INSTANCE
    }
}
