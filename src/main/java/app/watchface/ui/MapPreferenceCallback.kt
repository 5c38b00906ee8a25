package app.watchface.ui

import app.flow2.SettingsWriter
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/** Writes one map preference toggle, selected by [kind], to the repository. */
internal class MapPreferenceCallback(
    val activity: WeatherMapPreferencesActivity,
    val mapPreferencesRepository: SettingsWriter,
    val kind: Int
) : (Boolean) -> Unit {
    /**
     * kind picks one of 20 settings: 0-18 each have a branch, and every other value writes the
     * tropical cyclone label setting.
     */
    override fun invoke(isChecked: Boolean) {
        when (kind) {
            0 -> {
                // Every branch calls onBeforePreferenceChange before its setter, so the hook
                // always runs while the repository still holds the old value; new branches should
                // keep this order.
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellMovementSpeedEnabled(isChecked)
            }

            1 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellsEnabled(isChecked)
            }

            2 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setLightningsEnabled(isChecked)
            }

            3 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setTemperatureInC(isChecked)
            }

            4 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellThreatEnabled(isChecked)
            }

            5 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setSatelliteOverlayEnabled(isChecked)
            }

            6 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellForecastPathEnabled(isChecked)
            }

            7 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellHailEnabled(isChecked)
            }

            8 -> {
                // The switch stores a string rather than the Boolean: checked writes "full" and
                // unchecked writes "nearest".
                val pressureUnit = if (isChecked) "full" else "nearest"
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setPressureUnit(pressureUnit)
            }

            9 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellForecastConeEnabled(isChecked)
            }

            10 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setSatelliteOverlayShaderEnabled(isChecked)
            }

            11 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setMapWeatherWidgetEnabled(isChecked)
            }

            12 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setFireLabelEnabled(isChecked)
            }

            13 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setStormCellRotatingEnabled(isChecked)
            }

            14 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setCityLabelEnabled(isChecked)
            }

            15 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setTimeFormat24h(isChecked)
            }

            16 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setTropicalCyclonesEnabled(isChecked)
            }

            17 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setFiresEnabled(isChecked)
            }

            18 -> {
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setVelroTroEnabled(isChecked)
            }

            else -> {
                // Handles kind 19 and any out-of-range kind, so a wrong kind silently changes this
                // setting.
                WeatherMapPreferencesActivity.onBeforePreferenceChange(mapPreferencesRepository)
                mapPreferencesRepository.setTropicalCycloneLabelEnabled(isChecked)
            }
        }
    }
}
