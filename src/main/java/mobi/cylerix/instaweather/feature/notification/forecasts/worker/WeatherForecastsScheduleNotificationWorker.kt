/*
 * Schedules and runs one delayed forecast notification per location entry and type. enqueueWork
 * packs the entry id, type, coordinates and fullscreen flag into input data. It then queues a
 * one-time job, tagged by workNameFor, that needs a connected network and is delayed until the
 * requested time. When the job runs, doWork unpacks those values, fills in missing GPS coordinates
 * from the last known location, and passes everything to notifyLocation. cancelWork uses the same
 * tags to drop an entry's pending today and tomorrow jobs.
 */
package mobi.cylerix.instaweather.feature.notification.forecasts.worker

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.work.Constraints
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import geolocation.LocationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

class WeatherForecastsScheduleNotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val repository: WeatherRepository
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // Keys must match those written by enqueueWork; notificationType is stored as a string, so
        // type 2 comes back as "2".
        val id = inputData.getString("id").orEmpty()
        val notificationType = inputData.getString("notificationType").orEmpty()
        // -1.0 marks a missing coordinate, and the GPS check below relies on both still holding
        // exactly this value.
        var latitude = inputData.getDouble("latitude", -1.0)
        var longitude = inputData.getDouble("longitude", -1.0)
        // Reading through keyValueMap turns a missing or non-Boolean flag into false.
        val canUseFullscreenCustomContent =
            (inputData.keyValueMap["canWeatherNotificationUseFullscreen"] as? Boolean)
                ?: false
        runBlocking(Dispatchers.IO) {
            // The GPS entry without stored coordinates falls back to the last known device location.
            if (id == "GPS"
                && latitude == -1.0
                && longitude == -1.0
            ) {
                val location = LocationHelper.getLastKnownLocation(applicationContext)
                // With no last known location, both coordinates stay -1.0 and are passed on
                // unchanged.
                if (location != null) {
                    latitude = location.latitude
                    longitude = location.longitude
                }
            }
            notifyLocation(
                applicationContext,
                repository,
                id,
                latitude,
                longitude,
                canUseFullscreenCustomContent,
                notificationType
            )
        }
        return Result.success()
    }

    companion object WeatherForecastsScheduleNotificationWorkerScheduler {

        // Notification types: 1 = today, 2 = tomorrow.
        fun workNameFor(id: String, notificationType: Int): String {
            val label = when (notificationType) {
                1 -> "today"
                2 -> "tomorrow"
                else -> throw NoWhenBranchMatchedException()
            }
            return "${id}_$label"
        }

        fun enqueueWork(
            context: Context,
            id: String,
            notificationType: Int,
            timeInMillis: Long,
            latitude: Double,
            longitude: Double,
            canUseFullscreenCustomContent: Boolean
        ) {
            Log.i(WeatherForecastsNotificationWorker::class.java.name, "enqueueWork()")
            val workManager = WorkManager.getInstance(context)
            var contentUriTriggers = setOf<Constraints.ContentUriTrigger>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUriTriggers = contentUriTriggers.toSet()
            }
            // Only a connected network is required; the charging, idle, battery and storage
            // requirements are all off.
            val constraints = Constraints(
                NetworkType.CONNECTED,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                contentUriTriggers
            )
            val inputData = workDataOf(
                "id" to id,
                "notificationType" to notificationType.toString(),
                "latitude" to latitude,
                "longitude" to longitude,
                "canWeatherNotificationUseFullscreen" to canUseFullscreenCustomContent
            )
            val request = OneTimeWorkRequest
                .Builder(WeatherForecastsScheduleNotificationWorker::class.java)
                .addTag(workNameFor(id, notificationType))
                .setConstraints(constraints)
                .setInitialDelay(
                    timeInMillis - System.currentTimeMillis(),
                    TimeUnit.MILLISECONDS
                )
                .setInputData(inputData)
                .build()
            // This is a plain enqueue, not unique work: scheduling the same id and type twice
            // leaves two pending jobs, and cancelWork's tag removes both.
            workManager.enqueue(listOf(request))
        }

        /**
         * Cancels both notification types, because one id can have both a today and a tomorrow job
         * pending.
         */
        fun cancelWork(context: Context, id: String) {
            Log.i(WeatherForecastsNotificationWorker::class.java.name, "cancelWork() $id")
            WorkManager.getInstance(context).cancelAllWorkByTag(
                workNameFor(id, 1)
            )
            WorkManager.getInstance(context).cancelAllWorkByTag(
                workNameFor(id, 2)
            )
        }
    }
}
