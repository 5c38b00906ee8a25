package app.watchface.ui

import app.flow2.SettingsWriter
import app.preferences.sources.ListPreferenceData
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Callback for a list or slider preference. caseIndex 0 writes the radar overlay opacity, and any
 * other index writes the UI scale.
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
                WeatherMapPreferencesActivity.onPreferenceChanging(repository)
                // A value that is not numeric throws here, after onPreferenceChanging has already
                // run, and onBack is then never called.
                repository.setRadarOverlayOpacity(value.toFloat())
                onBack()
            }

            else -> {
                WeatherMapPreferencesActivity.onPreferenceChanging(repository)
                // Parses the same way as case 0, so a non-numeric value throws before onBack.
                repository.setUiScale(value.toFloat())
                onBack()
            }
        }
    }
}
