/*
 * Shows one stored location's notification switches and times, filled in from the fragment
 * arguments. Each switch or time row gets a lambda that returns a changed copy of the held
 * LocationEntity. save makes that copy the new state, writes it back into the arguments,
 * overwrites the stored location on the IO dispatcher and then schedules the work. The lambdas
 * read settings only when a change happens, so successive changes build on one another. For that
 * reason settings must be assigned before the row helpers are called.
 */
package notificationsettings

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import entity.LocationEntity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsFetchWorker
import mobi.cylerix.instaweather.feature.notification.forecasts.worker.WeatherForecastsNotificationWorker
import mobi.cylerix.instaweather.room.AppDatabase
import mobi.cylerix.instaweather.watchface.R

/**
 * The notification settings of one stored location (argument "id"): severe alerts, today's and
 * tomorrow's forecast with their times, and the full-screen forecast. Each change is saved to the
 * location and the notification work is scheduled again.
 */
class NotificationSettingsFragment : PreferenceFragmentCompat() {

    private lateinit var settings: LocationEntity

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.notification_settings, rootKey)
        val args = requireArguments()
        // Name, details and coordinates do not come from the arguments, because save copies them
        // from the stored row before writing. Missing boolean or int keys read as false or 0, and
        // a missing id becomes an empty string.
        settings = LocationEntity(
            args.getString("id").orEmpty(), "", "", -1.0, -1.0,
            args.getBoolean("isSevereAlertsNotificationEnabled"),
            args.getBoolean("isWeatherNotificationTodayForecastEnabled"),
            args.getBoolean("isWeatherNotificationTomorrowForecastEnabled"),
            args.getInt("weatherNotificationTodayForecastNotifyHour"),
            args.getInt("weatherNotificationTomorrowForecastNotifyHour"),
            args.getInt("weatherNotificationTodayForecastNotifyMinute"),
            args.getInt("weatherNotificationTomorrowForecastNotifyMinute"),
            args.getBoolean("canWeatherNotificationTodayForecastUseFullscreen")
        )
        // Turning the switch on sends the broadcast first, then saves. Turning it off only saves.
        switch("isSevereAlertsNotificationEnabled", settings.isSevereNotificationEnabled) {
            // The location screen that shows these settings asks for the background location that
            // the alerts of the device's place need.
            if (it) LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(BACKGROUND_LOCATION_REQUEST))
            settings.copy(isSevereNotificationEnabled = it)
        }
        switch("isWeatherNotificationTodayForecastEnabled", settings.isWeatherNotificationTodayForecastEnabled) {
            settings.copy(isWeatherNotificationTodayForecastEnabled = it)
        }
        switch("isWeatherNotificationTomorrowForecastEnabled", settings.isWeatherNotificationTomorrowForecastEnabled) {
            settings.copy(isWeatherNotificationTomorrowForecastEnabled = it)
        }
        switch("canWeatherNotificationTodayForecastUseFullscreen", settings.canWeatherNotificationTodayForecastUseFullscreen) {
            settings.copy(canWeatherNotificationTodayForecastUseFullscreen = it)
        }
        time("weatherNotificationTodayForecastNotifyTime", { settings.todayForecastNotifyHour to settings.todayForecastNotifyMinute }) { hour, minute ->
            settings.copy(todayForecastNotifyHour = hour, todayForecastNotifyMinute = minute)
        }
        time("weatherNotificationTomorrowForecastNotifyTime", { settings.tomorrowForecastNotifyHour to settings.tomorrowForecastNotifyMinute }) { hour, minute ->
            settings.copy(tomorrowForecastNotifyHour = hour, tomorrowForecastNotifyMinute = minute)
        }
    }

    /**
     * The !! throws if the key is missing from the notification_settings XML. Returning true from
     * the listener accepts the change, so the switch shows the new state.
     */
    private fun switch(key: String, value: Boolean, change: (Boolean) -> LocationEntity) {
        val preference = findPreference<SwitchPreferenceCompat>(key)!!
        preference.isChecked = value
        preference.setOnPreferenceChangeListener { _, newValue ->
            save(change(newValue as Boolean))
            true
        }
    }

    /**
     * current is a function so each click opens the picker at the latest saved time rather than
     * the time when the screen was built. The summary is padded to two digits, so 7 and 5 show as
     * "07:05".
     */
    private fun time(key: String, current: () -> Pair<Int, Int>, change: (Int, Int) -> LocationEntity) {
        val preference = findPreference<Preference>(key)!!
        val (hour, minute) = current()
        preference.summary = String.format("%02d:%02d", hour, minute)
        preference.setOnPreferenceClickListener {
            val (h, m) = current()
            // A 24-hour picker. The summary and the save happen only when a time is confirmed, and
            // cancelling changes nothing.
            TimePickerDialog(requireContext(), { _, newHour, newMinute ->
                preference.summary = String.format("%02d:%02d", newHour, newMinute)
                save(change(newHour, newMinute))
            }, h, m, true).show()
            true
        }
    }

    private fun save(changed: LocationEntity) {
        settings = changed
        // The arguments follow each change, so a recreated screen shows and saves the settings as changed.
        requireArguments().putAll(bundleOf(
            "isSevereAlertsNotificationEnabled" to changed.isSevereNotificationEnabled,
            "isWeatherNotificationTodayForecastEnabled" to changed.isWeatherNotificationTodayForecastEnabled,
            "isWeatherNotificationTomorrowForecastEnabled" to changed.isWeatherNotificationTomorrowForecastEnabled,
            "weatherNotificationTodayForecastNotifyHour" to changed.todayForecastNotifyHour,
            "weatherNotificationTomorrowForecastNotifyHour" to changed.tomorrowForecastNotifyHour,
            "weatherNotificationTodayForecastNotifyMinute" to changed.todayForecastNotifyMinute,
            "weatherNotificationTomorrowForecastNotifyMinute" to changed.tomorrowForecastNotifyMinute,
            "canWeatherNotificationTodayForecastUseFullscreen" to changed.canWeatherNotificationTodayForecastUseFullscreen
        ))
        // The application context is captured so the database and WorkManager calls don't hold the
        // fragment's context.
        val context = requireContext().applicationContext
        // The coroutine belongs to the fragment's lifecycle, so leaving the screen cancels a save
        // that is still running.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val dao = AppDatabase.getInstance(context).getLocationDao()
                // If the location is no longer stored, nothing is written. The return leaves only
                // the withContext block, so the work below is still scheduled.
                val stored = dao.getLocation(changed.id) ?: return@withContext
                dao.saveLocation(changed.copy(name = stored.name, details = stored.details, latitude = stored.latitude, longitude = stored.longitude))
            }
            val workManager = WorkManager.getInstance(context)
            // Turning alerts off cancels no periodic work here, and the job keeps running.
            if (changed.isSevereNotificationEnabled) {
                // KEEP leaves an existing job with this name untouched, so repeated saves don't
                // restart its 6-hour period.
                workManager.enqueueUniquePeriodicWork(
                    "weather_alerts_fetch_worker", ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequest.Builder(WeatherAlertsFetchWorker::class.java, 6, TimeUnit.HOURS).build()
                )
            }
            // Runs once after every save, whichever setting changed.
            workManager.enqueue(OneTimeWorkRequest.Builder(WeatherForecastsNotificationWorker::class.java).build())
        }
    }

    /**
     * The local broadcast action sent when severe alerts are turned on.
     */
    private companion object {
        const val BACKGROUND_LOCATION_REQUEST =
            "mobi.cylerix.instaweather.feature.severe.alerts.WeatherAlertRequestBackgroundPermissionLocationEvent.EVENT_REQUEST"
    }
}
