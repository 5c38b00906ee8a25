package app.watchface.ui

import app.flow2.SettingsWriter
import app.preferences.sources.ListPreferenceData
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Callback for a list or slider preference. caseIndex 0 writes the satellite overlay opacity, and
 * any other index writes the radar overlay opacity.
 */
class MapSliderCallback(
    private val activity: WeatherMapPreferencesActivity,
    private val repository: SettingsWriter,
    private val onBack: () -> Unit,
    private val caseIndex: Int
) : (ListPreferenceData, String) -> Unit {
    override fun invoke(preference: ListPreferenceData, value: String) {
        when (caseIndex) {
            0 -> {
                WeatherMapPreferencesActivity.presetCustom(repository)
                // A value that is not numeric throws here, after presetCustom has already run, and
                // onBack is then never called.
                repository.setSatelliteOverlayOpacity(value.toFloat())
                onBack()
            }

            else -> {
                WeatherMapPreferencesActivity.presetCustom(repository)
                // Parses the same way as case 0, so a non-numeric value throws before onBack.
                repository.setRadarOverlayOpacity(value.toFloat())
                onBack()
            }
        }
    }
}
