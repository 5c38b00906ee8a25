/*
 * Two preference screens that show the values held by MobileSettings and write each change
 * straight back. The first screen opens the second through AppSettingsActivity, and both share one
 * list-binding helper for their two-way choices.
 */
package screens

import android.content.Intent
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import mobi.cylerix.instaweather.ui.app.preference.AppSettingsActivity
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings

/** The app's settings: the time format, and the units on a screen of their own. */
class AppSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.app_settings, rootKey)
        findPreference<Preference>("app_settings_units")!!.setOnPreferenceClickListener {
            // The title and the fragment's full class name travel as extras for
            // AppSettingsActivity.
            startActivity(
                Intent(requireContext(), AppSettingsActivity::class.java)
                    .putExtra("title", getString(R.string.app_settings_units))
                    .putExtra("fragmentClass", "mobi.cylerix.instaweather.ui.app.preference.fragment.screens.AppSettingsUnitsFragment")
            )
            // true marks the click as handled.
            true
        }
        // The !! throws NullPointerException if the XML lacks the key.
        bind(findPreference("app_settings_time")!!, MobileSettings.isTimeFormat24h()) { MobileSettings.setTimeFormat24h(it) }
    }
}

/** The units: temperature, distance and wind speed. */
class AppSettingsUnitsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.app_settings_units, rootKey)
        bind(findPreference("app_settings_temperature")!!, MobileSettings.isTemperatureUnitsMetric()) {
            MobileSettings.setTemperatureUnitsMetric(it)
        }
        bind(findPreference("app_settings_distance")!!, MobileSettings.isDistanceUnitsMetric()) {
            MobileSettings.setDistanceUnitsMetric(it)
        }
        findPreference<ListPreference>("app_settings_wind_speed")!!.apply {
            // A null stored unit leaves whatever value the preference already has.
            MobileSettings.getWindSpeedUnit()?.let { value = it }
            setOnPreferenceChangeListener { _, newValue ->
                MobileSettings.setWindSpeedUnit(newValue as String)
                // Returning true also lets the preference store the new value itself.
                true
            }
        }
    }
}

/** A two-way choice stored as "1" (the first entry) or "0". */
private fun bind(preference: ListPreference, current: Boolean, save: (Boolean) -> Unit) {
    // For example, a 24-hour setting of true selects entry "1", and picking "0" later saves false.
    preference.value = if (current) "1" else "0"
    preference.setOnPreferenceChangeListener { _, newValue ->
        save(newValue == "1")
        true
    }
}
