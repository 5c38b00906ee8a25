/*
 * Background job that fetches weather alerts through WeatherAlertsTasks, blocking the worker
 * thread on an IO coroutine until the fetch returns, then makes sure the hourly notification
 * worker is scheduled. The KEEP policy means repeated runs leave an existing notification schedule
 * alone rather than restarting its period.
 */
package mobi.cylerix.instaweather.feature.notification.alerts.worker

import android.content.Context
import android.util.Log

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import common.WeatherAlertsRepository

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import tasks.WeatherAlertsTasks

class WeatherAlertsFetchWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val repository: WeatherAlertsRepository
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        runBlocking(Dispatchers.IO) {
            WeatherAlertsTasks.fetchAlerts(applicationContext, repository)
        }

        applicationContext.let { ctx ->
            Log.i(WeatherAlertsNotificationWorker::class.java.name, "enqueueWork()")
            WorkManager.getInstance(ctx)
                .enqueueUniquePeriodicWork(
                    "weather_alerts_notification_worker",
                    ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequest.Builder(
                        WeatherAlertsNotificationWorker::class.java,
                        60,
                        TimeUnit.MINUTES
                    ).build()
                )
        }

        // Success is returned whenever fetchAlerts returns, since its result is not inspected; a
        // thrown exception ends doWork before this line.
        return Result.success()
    }
}
