/*
 * Posts daily forecast notifications for each stored location and keeps the next reminder
 * scheduled. notifyForecasts walks the locations in the Room database and cancels each location's
 * pending schedule work. It then posts, through notifyLocation, every notification whose time of
 * day has passed, and enqueues schedule work for the next time. notifyLocation skips a type
 * already recorded as sent since WeatherAlertsDataSource.rangeStart(), loads the forecast, builds
 * the notification (with an intent to the full-screen activity when allowed), and records the
 * post.
 */
package mobi.cylerix.instaweather.feature.notification.forecasts.worker

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import data.WeatherAlertsDataSource
import geolocation.LocationHelper
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.room.AppDatabase
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

/**
 * Two channel ids: the full-screen one is chosen when the notification may open the full-screen
 * forecast.
 */
private const val FORECASTS_CHANNEL_ID = "WEATHER_FORECASTS_CHANNEL_ID"
private const val FULLSCREEN_CHANNEL_ID = "FULLSCREEN_WEATHER_CHANNEL_ID"

/** The time in millis of hour:minute today. */
private fun todayAt(hour: Int, minute: Int): Long = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, minute)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

/**
 * For each stored location with a forecast notification switched on (1 = today's, 2 =
 * tomorrow's): posts it when its time of day has passed and it was not posted since, and
 * schedules the next one at that time.
 */
suspend fun notifyForecasts(context: Context, repository: WeatherRepository) {
    // One now for the whole pass, so every location and type is compared against the same instant.
    val now = System.currentTimeMillis()
    for (location in AppDatabase.getInstance(context).getLocationDao().getLocations()) {
        // Pending schedule work for this location is cancelled first; only enabled types are
        // enqueued again below.
        WeatherForecastsScheduleNotificationWorker.cancelWork(context, location.id)
        // The GPS entry without stored coordinates is posted for the last known device location.
        var latitude = location.latitude
        var longitude = location.longitude
        if (location.id == "GPS" && latitude == -1.0 && longitude == -1.0) {
            LocationHelper.getLastKnownLocation(context)?.let {
                latitude = it.latitude
                longitude = it.longitude
            }
        }
        for (type in 1..2) {
            val enabled = if (type == 1) location.isWeatherNotificationTodayForecastEnabled
            else location.isWeatherNotificationTomorrowForecastEnabled
            if (!enabled) continue
            val time = if (type == 1) todayAt(location.todayForecastNotifyHour, location.todayForecastNotifyMinute)
            else todayAt(location.tomorrowForecastNotifyHour, location.tomorrowForecastNotifyMinute)
            // Only today's notification may use full screen.
            val fullscreen = type == 1 && location.canWeatherNotificationTodayForecastUseFullscreen
            // notifyLocation itself skips a type already sent since rangeStart, so running this
            // pass twice after the set time posts once.
            if (now >= time) {
                notifyLocation(context, repository, location.id, latitude, longitude, fullscreen, type.toString())
            }
            // Once today's time has passed, next is the same time tomorrow, 86,400,000 ms later;
            // otherwise it is today's time. For example, with the time at 07:30 and now 09:00, it
            // posts now and schedules tomorrow 07:30. With now 06:00, nothing is posted and today
            // 07:30 is scheduled.
            val next = if (now >= time) time + 24 * 60 * 60 * 1000L else time
            WeatherForecastsScheduleNotificationWorker.enqueueWork(
                context, location.id, type, next, location.latitude, location.longitude, fullscreen
            )
        }
    }
}

/**
 * Posts today's ("1") or tomorrow's ("2") forecast for one location, once a day for each type.
 * With [canUseFullscreen] the notification opens the full-screen forecast.
 */
@SuppressLint("MissingPermission")
suspend fun notifyLocation(
    context: Context,
    repository: WeatherRepository,
    id: String,
    latitude: Double,
    longitude: Double,
    canUseFullscreen: Boolean,
    notificationType: String
) {
    val database = AppDatabase.getInstance(context)
    val sent = database.getAlertDao()
    // A record for this id and type saved since rangeStart ends the call here, before any network
    // load.
    if (sent.isSentSince(id, notificationType, WeatherAlertsDataSource.rangeStart())) return
    // The pair -1.0, -1.0 means no coordinates, as for a GPS entry whose last known location was
    // not found; nothing is posted.
    if (latitude == -1.0 && longitude == -1.0) return
    // Uses a fixed provider and endpoint for notifications. A null load ends the call without
    // posting or recording.
    val weatherData = repository.loadWeatherModel(
        context, WeatherRepository.AERIS_WEATHER_PROVIDER, latitude, longitude,
        Locale.getDefault().language, false, 10000, "phone_weather_notification_endpoint",
        WeatherRepository.ALL_NO_TROPICAL, false, 60
    ) ?: return
    // Daily data from now: index 0 is today and 1 is tomorrow. A list too short ends the call
    // without posting.
    val day = weatherData.dailyWeather?.dataFromNow?.getOrNull(if (notificationType == "2") 1 else 0) ?: return
    // The stored name is used, or the id when the location is gone or its name is empty.
    val name = database.getLocationDao().getLocation(id)?.name?.ifEmpty { null } ?: id
    val title = context.getString(
        if (notificationType == "2") R.string.forecast_notification_tomorrow else R.string.forecast_notification_today, name
    )
    val summary = day.summary.orEmpty()
    // The high and low are rounded, so 21.6 and 12.4 give "22° / 12°".
    val temperature = "${day.temperatureHigh.roundToInt()}° / ${day.temperatureLow.roundToInt()}°"
    // The same id and type always give the same number, so a new post replaces the previous one of
    // that type instead of stacking. It is also the PendingIntent request code.
    val notificationId = "${id}_$notificationType".hashCode()

    val manager = NotificationManagerCompat.from(context)
    val channelId = if (canUseFullscreen) FULLSCREEN_CHANNEL_ID else FORECASTS_CHANNEL_ID
    // Creating an existing channel again changes only its name and description, so running this on
    // every post is harmless.
    manager.createNotificationChannel(
        NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(context.getString(R.string.forecast_notification_channel_name))
            .build()
    )
    val builder = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(R.drawable.ic_forecast_notification)
        .setContentTitle(title)
        .setContentText("$temperature  $summary")
        .setAutoCancel(true)
    if (canUseFullscreen) {
        val intent = Intent().setClassName(context, "mobi.cylerix.instaweather.feature.notification.fullscreen.FullscreenWeatherActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("latitude", latitude)
            .putExtra("longitude", longitude)
            .putExtra("notificationId", notificationId)
            .putExtra("title", title)
            .putExtra("weatherSummary", summary)
            .putExtra("weatherTemperature", temperature)
            .putExtra("weatherIcon", day.projectIconName)
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same request code,
        // so the activity gets the latest values; FLAG_IMMUTABLE fixes them after that.
        val pending = PendingIntent.getActivity(
            context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // One intent serves as both the full-screen and the tap action. Passing true asks for
        // full-screen display when the system allows it.
        builder.setFullScreenIntent(pending, true).setContentIntent(pending)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
    }
    manager.notify(FULLSCREEN_CHANNEL_ID, notificationId, builder.build())
    // The post is recorded only after notify, so any earlier return leaves the type to be tried
    // again on the next pass.
    sent.saveSent(id, notificationType, System.currentTimeMillis())
}
