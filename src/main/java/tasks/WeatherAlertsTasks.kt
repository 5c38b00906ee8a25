/*
 * Runs the severe-alert pipeline in stages. fetchAlerts walks the stored locations and calls
 * fetchAlertsForLocation, which downloads the alerts and saves them. showNotifications then reads
 * the stored alerts and either posts them or schedules work for them, and scheduleNotification
 * takes the same id and times that the scheduled work carries as input. notify is the only place a
 * notification is posted, and the sent record it keeps per alert id stops an alert from being
 * posted twice across runs and workers. The network call blocks and none of these functions
 * switches dispatcher, so callers must run them off the main thread.
 */
package tasks

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import common.WeatherAlertIntent
import common.WeatherAlertsRepository
import geolocation.LocationHelper
import java.io.IOException
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsScheduleNotificationWorker
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.WeatherAlertData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAlerts
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.AerisWeatherHTTPRequest
import model.WeatherAlert
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches severe weather alerts into the database and posts each alert once as a notification.
 */
object WeatherAlertsTasks {

    /**
     * Serves as both the channel id and the notification tag; notify creates the channel under
     * this id.
     */
    const val CHANNEL_ID = "SEVERE_ALERTS_CHANNEL_ID"

    /**
     * One shared client for every request, so its connection pool and threads are reused.
     */
    private val client = OkHttpClient()

    /** Every stored location with severe alerts switched on; the GPS entry stands for the last known fix. */
    suspend fun fetchAlerts(context: Context, repository: WeatherAlertsRepository) {
        for (location in repository.database.getLocationDao().getLocations()) {
            if (!location.isSevereNotificationEnabled) continue
            var latitude = location.latitude
            var longitude = location.longitude
            // Only when both coordinates are exactly -1.0 does the last known fix replace them.
            // With no fix, that location is skipped rather than queried at (-1, -1).
            if (location.id == "GPS" && latitude == -1.0 && longitude == -1.0) {
                val lastKnown = LocationHelper.getLastKnownLocation(context) ?: continue
                latitude = lastKnown.latitude
                longitude = lastKnown.longitude
            }
            // Locations are fetched one after another. A network or JSON failure for one location
            // is logged inside fetchAlertsForLocation, and the loop goes on to the next.
            fetchAlertsForLocation(context, repository, latitude, longitude)
        }
    }

    /**
     * The alerts in force around the place, from the weather provider's alerts endpoint, read by
     * the provider's own parsers. An error answer or no answer leaves the stored alerts as they are.
     */
    suspend fun fetchAlertsForLocation(
        context: Context,
        repository: WeatherAlertsRepository,
        latitude: Double,
        longitude: Double
    ) {
        // Only the host and API key are taken from this request object. The cast throws
        // ClassCastException if createHTTPRequest returns another type for this provider.
        val request = WeatherRepository.createHTTPRequest(WeatherRepository.AERIS_WEATHER_PROVIDER, false)
                as AerisWeatherHTTPRequest
        // The host and apiKey are joined in without separators, so each must already carry its own
        // slash and parameter name. For 40.5, -74.0 the path part is alerts/40.5,-74.0, and at
        // most 25 alerts are asked for.
        val url = "${request.host}alerts/$latitude,$longitude?format=json&limit=25&${request.apiKey}"
        val body = try {
            // use closes the response even if reading the body throws. OkHttp does not throw on an
            // HTTP error status, so an error body goes on to parsing. A null body, like an
            // IOException, ends the call at the elvis return without touching the database.
            client.newCall(Request.Builder().url(url).build()).execute().use { it.body?.string() }
        } catch (e: IOException) {
            Log.e(WeatherAlertsTasks::class.java.name, "fetchAlertsForLocation() $url", e)
            null
        } ?: return
        val alerts = try {
            // Each raw alert goes through WeatherAlertData's own conversion and is then copied
            // into a stored row. A JSONException anywhere aborts the whole batch, so either every
            // alert of the answer is saved or none is.
            AerisAlerts(JSONObject(body)).data.map { data ->
                val it = WeatherAlertData().apply { createFromAerisWeather(data) }
                // Without a provider id, the id is the title and start time joined, for example
                // Flood Warning_1700000000000, so the same alert fetched again gets the same id,
                // which notify's sent check relies on. A null title gives the prefix "null_".
                WeatherAlert(
                    it.id ?: "${it.title}_${it.timeInMillis}",
                    it.timeInMillis,
                    it.expiresInMillis,
                    it.title.orEmpty(),
                    it.description.orEmpty(),
                    it.type.orEmpty(),
                    latitude,
                    longitude,
                    // An alert without a place of its own (NaN, which SQLite keeps as NULL) is placed at the location.
                    if (it.alertLatitude.isNaN()) latitude else it.alertLatitude,
                    if (it.alertLongitude.isNaN()) longitude else it.alertLongitude,
                    it.alertColor,
                    it.severity.orEmpty(),
                    it.category
                )
            }
        } catch (e: JSONException) {
            Log.e(WeatherAlertsTasks::class.java.name, "fetchAlertsForLocation() $url", e)
            return
        }
        repository.database.getWeatherDao().saveAlerts(alerts)
        // The fetch time and place are recorded only after the alerts are saved, so if saving
        // throws, the previous fetch record stays.
        repository.database.getSettingsDao().saveFetch(System.currentTimeMillis(), latitude, longitude)
    }

    /**
     * Posts the alerts in force now that were not posted before; one that begins later gets a
     * scheduled notification at its start.
     */
    suspend fun showNotifications(context: Context, repository: WeatherAlertsRepository) {
        val now = System.currentTimeMillis()
        // The same now value bounds the query and splits immediate alerts from scheduled ones
        // below, so one alert cannot fall on both sides.
        for (alert in repository.database.getWeatherDao().getAlertsList(now, Long.MAX_VALUE)) {
            // An alert that starts now or has already started is posted at once; notify itself
            // skips any alert already sent.
            if (alert.beginInMillis <= now) {
                notify(context, repository, alert)
            } else {
                // A unique name per alert id with KEEP means a second run of showNotifications
                // neither resets nor duplicates a pending delayed notification. Example: an alert
                // starting 90000 ms from now waits 90 seconds.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "weather_alerts_schedule_notification_${alert.id}",
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.Builder(WeatherAlertsScheduleNotificationWorker::class.java)
                        .setInitialDelay(alert.beginInMillis - now, TimeUnit.MILLISECONDS)
                        .setInputData(
                            Data.Builder()
                                .putString("id", alert.id)
                                .putLong("beginInMillis", alert.beginInMillis)
                                .putLong("expiresInMillis", alert.expiresInMillis)
                                .build()
                        )
                        .build()
                )
            }
        }
    }

    /** Posts the stored alert with this id, unless it has expired or was posted before. */
    suspend fun scheduleNotification(
        context: Context,
        id: String,
        beginInMillis: Long,
        expiresInMillis: Long,
        repository: WeatherAlertsRepository
    ) {
        // Checked before the database is read, so an alert that expired while its work waited is
        // dropped without a notification.
        if (System.currentTimeMillis() > expiresInMillis) return
        // If the stored alert is gone when the work runs, nothing is posted.
        val alert = repository.database.getWeatherDao().getAlert(id) ?: return
        notify(context, repository, alert)
    }

    @SuppressLint("MissingPermission")
    private fun notify(context: Context, repository: WeatherAlertsRepository, alert: WeatherAlert) {
        val sent = repository.database.getForecastDao()
        // The sent record is the only guard against posting an alert twice. It is checked first
        // and written last, after manager.notify.
        if (sent.isSent(alert.id)) return
        val manager = NotificationManagerCompat.from(context)
        // Creating a channel that already exists keeps the user's settings for it, so running this
        // on every post is harmless.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.severe_alerts_channel_name))
                .build()
        )
        // The hash of the alert id is the request code, so each alert gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras when the same code comes again.
        val contentIntent = PendingIntent.getActivity(
            context, alert.id.hashCode(), WeatherAlertIntent(context, alert.id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setWhen uses the alert's start time rather than the posting time, so a late notification
        // still shows when the alert began. Auto-cancel removes the notification when it is
        // tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_severe_alert)
            .setColor(alert.alertColor)
            .setContentTitle(alert.title)
            .setContentText(alert.description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(alert.description))
            .setWhen(alert.beginInMillis)
            .setShowWhen(true)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        // The tag and id together identify the notification, so posting the same alert again
        // replaces the earlier one instead of adding a second.
        manager.notify(CHANNEL_ID, alert.id.hashCode(), notification)
        // Recorded only after posting, so if building or posting throws, the alert stays unsent
        // and is tried again on the next run.
        sent.saveSent(alert.id, System.currentTimeMillis())
    }
}
