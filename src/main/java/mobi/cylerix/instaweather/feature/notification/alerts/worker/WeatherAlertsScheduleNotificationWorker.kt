/*
 * Passes an alert id and its begin and expiry times from the input data to
 * WeatherAlertsTasks.scheduleNotification, blocking on an IO coroutine until that call returns.
 */
package mobi.cylerix.instaweather.feature.notification.alerts.worker

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import common.WeatherAlertsRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import tasks.WeatherAlertsTasks

class WeatherAlertsScheduleNotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val repository: WeatherAlertsRepository
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val id: String = inputData.getString("id") ?: ""
        // Missing times default to the clock at read time, so input lacking both yields begin and
        // expiry values at most a few milliseconds apart.
        val beginInMillis: Long =
            inputData.getLong("beginInMillis", System.currentTimeMillis())
        val expiresInMillis: Long =
            inputData.getLong("expiresInMillis", System.currentTimeMillis())

        Log.i(WeatherAlertsScheduleNotificationWorker::class.java.name, "doWork() $id")
        runBlocking(Dispatchers.IO) {
            WeatherAlertsTasks.scheduleNotification(applicationContext, id, beginInMillis, expiresInMillis, repository)
        }

        return Result.success()
    }
}
