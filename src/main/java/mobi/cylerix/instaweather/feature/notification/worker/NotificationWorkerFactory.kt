/*
 * Builds WorkManager's notification workers by class name and passes in their dependencies. The
 * four alert workers get one WeatherAlertsRepository over the app's Room database, created only
 * when one of them is requested. The two forecast workers get the WeatherRepository object itself.
 * Returning null for any other class hands it to WorkManager's default creation, which uses the
 * (Context, WorkerParameters) constructor.
 */
package mobi.cylerix.instaweather.feature.notification.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import common.WeatherAlertsRepository
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsFetchWorker
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsForLocationFetchWorker
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsNotificationWorker
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsScheduleNotificationWorker
import mobi.cylerix.instaweather.feature.notification.forecasts.worker.WeatherForecastsNotificationWorker
import mobi.cylerix.instaweather.feature.notification.forecasts.worker.WeatherForecastsScheduleNotificationWorker
import mobi.cylerix.instaweather.room.AppDatabase
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

/**
 * Creates the notification workers with the repositories that their constructors take; other
 * workers are left to WorkManager's default factory.
 */
class NotificationWorkerFactory : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // Lazy, so forecast workers and unknown classes never build the repository; each
        // createWorker call that needs one makes a new one.
        val alerts by lazy { WeatherAlertsRepository(AppDatabase.getInstance(appContext)) }
        // Classes are matched by fully qualified name, the name stored with enqueued work, so
        // renaming or moving a worker class leaves already-queued work without a match here.
        return when (workerClassName) {
            WeatherAlertsFetchWorker::class.java.name -> WeatherAlertsFetchWorker(appContext, workerParameters, alerts)
            WeatherAlertsForLocationFetchWorker::class.java.name -> WeatherAlertsForLocationFetchWorker(appContext, workerParameters, alerts)
            WeatherAlertsNotificationWorker::class.java.name -> WeatherAlertsNotificationWorker(appContext, workerParameters, alerts)
            WeatherAlertsScheduleNotificationWorker::class.java.name -> WeatherAlertsScheduleNotificationWorker(appContext, workerParameters, alerts)
            // WeatherRepository is passed as the object itself, not constructed, so both forecast
            // workers share it with the rest of the app.
            WeatherForecastsNotificationWorker::class.java.name -> WeatherForecastsNotificationWorker(appContext, workerParameters, WeatherRepository)
            WeatherForecastsScheduleNotificationWorker::class.java.name -> WeatherForecastsScheduleNotificationWorker(appContext, workerParameters, WeatherRepository)
            else -> null
        }
    }
}
