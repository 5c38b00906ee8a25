/*
 * Periodic job, enqueued by WeatherAlertsViewModel with coordinates in its input data, that
 * fetches alerts for that location and then ensures the hourly notification worker is scheduled.
 * Fetching happens on an IO coroutine that blocks the worker thread until it is done, and the
 * notification scheduling runs even when the fetch is skipped.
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

class WeatherAlertsForLocationFetchWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val repository: WeatherAlertsRepository
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        runBlocking(Dispatchers.IO) {
            // NaN is the default so that a missing key can be told apart from a real 0.0
            // coordinate; for example, input with only latitude 51.5 leaves longitude NaN, and the
            // fetch is skipped.
            val latitude: Double = inputData.getDouble("latitude", Double.NaN)
            val longitude: Double = inputData.getDouble("longitude", Double.NaN)

            Log.i(
                WeatherAlertsForLocationFetchWorker::class.java.name,
                "doWork() " +
                        "inputData latitude:$latitude " +
                        "inputData longitude:$longitude")

            if (!latitude.isNaN() && !longitude.isNaN()) {
                WeatherAlertsTasks.fetchAlertsForLocation(applicationContext, repository, latitude, longitude)
            }
        }

        applicationContext.let { ctx ->
            Log.i(WeatherAlertsNotificationWorker::class.java.name, "enqueueWork()")
            // Shares its unique name with the one used by WeatherAlertsFetchWorker, so with KEEP
            // only one hourly notification schedule exists, whichever worker runs first.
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

        return Result.success()
    }
}
