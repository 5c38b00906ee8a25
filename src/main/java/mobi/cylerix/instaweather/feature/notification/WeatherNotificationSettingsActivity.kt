/*
 * Opens the notification settings for one location: it reads the location id, name and the
 * severe-alert and daily-forecast options from the launching intent's extras, shows the location
 * as the toolbar subtitle, and on first creation hands those values to a
 * NotificationSettingsFragment in the settings container. The intent is the only source of the
 * values, and nothing here stores them.
 */
package mobi.cylerix.instaweather.feature.notification

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import notificationsettings.BaseNotificationSettingsActivity
import notificationsettings.NavigationClickListener
import notificationsettings.NotificationSettingsFragment
import mobi.cylerix.instaweather.watchface.R

class WeatherNotificationSettingsActivity : BaseNotificationSettingsActivity(0) {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // id stays null when absent, while location falls back to an empty subtitle.
        val id = intent?.extras?.getString("id")
        val location = intent?.extras?.getString("location") ?: ""
        val isSevereNotificationEnabled = intent?.extras?.getBoolean("isSevereNotificationEnabled") ?: false
        val isWeatherNotificationTodayForecastEnabled = intent?.extras?.getBoolean("isWeatherNotificationTodayForecastEnabled") ?: false
        val isWeatherNotificationTomorrowForecastEnabled = intent?.extras?.getBoolean("isWeatherNotificationTomorrowForecastEnabled") ?: false
        // Bundle.getInt returns 0 for a missing key, so the 6 and 20 defaults apply only when the
        // intent or its extras are null; extras without this key give hour 0.
        val weatherNotificationTodayForecastNotifyHour = intent?.extras?.getInt("weatherNotificationTodayForecastNotifyHour") ?: 6
        val weatherNotificationTomorrowForecastNotifyHour = intent?.extras?.getInt("weatherNotificationTomorrowForecastNotifyHour") ?: 20
        val weatherNotificationTodayForecastNotifyMinute = intent?.extras?.getInt("weatherNotificationTodayForecastNotifyMinute") ?: 0
        val weatherNotificationTomorrowForecastNotifyMinute = intent?.extras?.getInt("weatherNotificationTomorrowForecastNotifyMinute") ?: 0
        val canWeatherNotificationTodayForecastUseFullscreen = intent?.extras?.getBoolean("canWeatherNotificationTodayForecastUseFullscreen") ?: false

        // The !! throws if no view with the toolbar id is found.
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.weather_notification_settings_title)
        toolbar.subtitle = location
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back)
        toolbar.setNavigationOnClickListener(NavigationClickListener(defaultValue, this))

        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment: Fragment = NotificationSettingsFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            // The value read as isSevereNotificationEnabled is stored under
            // isSevereAlertsNotificationEnabled, so the fragment sees it under this other key.
            bundle.putBoolean("isSevereAlertsNotificationEnabled", isSevereNotificationEnabled)
            bundle.putBoolean("isWeatherNotificationTodayForecastEnabled", isWeatherNotificationTodayForecastEnabled)
            bundle.putBoolean("isWeatherNotificationTomorrowForecastEnabled", isWeatherNotificationTomorrowForecastEnabled)
            bundle.putInt("weatherNotificationTodayForecastNotifyHour", weatherNotificationTodayForecastNotifyHour)
            bundle.putInt("weatherNotificationTomorrowForecastNotifyHour", weatherNotificationTomorrowForecastNotifyHour)
            bundle.putInt("weatherNotificationTodayForecastNotifyMinute", weatherNotificationTodayForecastNotifyMinute)
            bundle.putInt("weatherNotificationTomorrowForecastNotifyMinute", weatherNotificationTomorrowForecastNotifyMinute)
            bundle.putBoolean("canWeatherNotificationTodayForecastUseFullscreen", canWeatherNotificationTodayForecastUseFullscreen)
            fragment.arguments = bundle
            // replace removes any fragment already in the settings container before adding this
            // one.
            transaction.replace(R.id.settings, fragment, null)
            transaction.commit()
        }
    }

    companion object {
        /**
         * Passed to NavigationClickListener as its first argument.
         */
        const val defaultValue = 0
    }
}
