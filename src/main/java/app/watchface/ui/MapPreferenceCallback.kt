/*
 * Maps a toggle's Boolean to one setter on a SettingsWriter, chosen by the integer kind fixed at
 * construction. The class is itself a (Boolean) -> Unit, so an instance can be handed straight to
 * a switch as its change callback, one instance per kind. Each invocation makes two calls in a
 * fixed order: the activity's static presetCustom hook on the same repository, then the setter for
 * that kind. Nothing is cached between calls, and every invocation writes through to the
 * repository.
 */
package app.watchface.ui

import app.flow2.SettingsWriter
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/** Writes one map preference toggle, selected by [kind], to the repository. */
class MapPreferenceCallback(
    val activity: WeatherMapPreferencesActivity,
    val mapPreferencesRepository: SettingsWriter,
    val kind: Int
) : (Boolean) -> Unit {
    /**
     * Kinds 0-7 and 9 onward pass isChecked to their setter unchanged; only kind 8 converts it
     * before writing. The kind-to-setter numbering is the contract with whoever builds these
     * callbacks, so renumbering a branch silently points an existing toggle at a different
     * preference.
     */
    override fun invoke(isChecked: Boolean) {
        // Kinds are matched exactly from 0 through 18, one setter each, and kind is never
        // validated, so any other value reaches the else branch.
        when (kind) {
            0 -> {
                // Every branch calls presetCustom before its setter, so the hook
                // always runs while the repository still holds the old value; new branches should
                // keep this order.
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setFiresEnabled(isChecked)
            }

            1 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setGiantFiresEnabled(isChecked)
            }

            2 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setExtraLargeFiresEnabled(isChecked)
            }

            3 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setLargeFiresEnabled(isChecked)
            }

            4 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setMediumFiresEnabled(isChecked)
            }

            5 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setSmallFiresEnabled(isChecked)
            }

            6 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setSatelliteOverlayEnabled(isChecked)
            }

            7 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellsEnabled(isChecked)
            }

            8 -> {
                // Kind 8 stores a mode string rather than a Boolean: checked writes "full",
                // unchecked writes "nearest", so this toggle's stored form is a path mode, not
                // on/off. The string depends only on isChecked, so computing it before
                // presetCustom runs does not change what is written.
                val pathMode = if (isChecked) "full" else "nearest"
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellForecastPathMode(pathMode)
            }

            9 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellTornadoEnabled(isChecked)
            }

            10 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellRotatingEnabled(isChecked)
            }

            11 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellHailEnabled(isChecked)
            }

            12 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellThreatEnabled(isChecked)
            }

            13 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellNotThreatEnabled(isChecked)
            }

            14 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellMovementSpeedEnabled(isChecked)
            }

            15 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellForecastConeEnabled(isChecked)
            }

            16 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellForecastPathEnabled(isChecked)
            }

            17 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setTropicalCyclonesEnabled(isChecked)
            }

            18 -> {
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setTropicalCycloneForecastConeEnabled(isChecked)
            }

            else -> {
                // This branch catches every kind not listed above, including 19, larger values and
                // negatives, so an out-of-range kind writes the tropical cyclone label toggle
                // instead of failing.
                WeatherMapPreferencesActivity.presetCustom(mapPreferencesRepository)
                mapPreferencesRepository.setTropicalCycloneLabelEnabled(isChecked)
            }
        }
    }
}
