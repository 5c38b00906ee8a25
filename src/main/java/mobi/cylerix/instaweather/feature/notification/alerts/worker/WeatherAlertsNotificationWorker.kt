/*
 * Hourly job that shows alert notifications through WeatherAlertsTasks when three gates pass: the
 * app's alerts setting, the NotificationUtils permission check and the system notification state.
 * It reports success whether or not notifications were shown, so a skipped run simply waits for
 * the next period.
 */
package mobi.cylerix.instaweather.feature.notification.alerts.worker

import android.content.Context
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import common.WeatherAlertsRepository

import config.AppConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import tasks.WeatherAlertsTasks

import util.NotificationUtils

class WeatherAlertsNotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val repository: WeatherAlertsRepository
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Log.i(WeatherAlertsNotificationWorker::class.java.name, "doWork()")

        runBlocking(Dispatchers.IO) {
            if (AppConfig.weatherAlertsEnabled) {
                val context: Context = applicationContext
                val isEnabled: Boolean = NotificationUtils.isNotificationAllowed(context)
                // Notify only while notifications are on and the severe alerts channel is not blocked
                if (isEnabled &&
                    NotificationManagerCompat.from(context).let {
                        // Disabled app notifications give false; otherwise a channel with
                        // importance 0 (none) gives false, and a missing channel gives true, so
                        // notifications still go out before the channel exists.
                        if (!it.areNotificationsEnabled()) false
                        else it.getNotificationChannelCompat("SEVERE_ALERTS_CHANNEL_ID")
                            ?.let { channel ->
                                channel.importance != 0
                            } ?: true
                    }
                ) {
                    WeatherAlertsTasks.showNotifications(applicationContext, repository)
                }
            }
        }

        return Result.success()
    }
}
