/*
 * Background WorkManager job that, whenever it runs, hands the application context and the
 * injected WeatherRepository to notifyForecasts.
 */
package mobi.cylerix.instaweather.feature.notification.forecasts.worker

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

class WeatherForecastsNotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val repository: WeatherRepository
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Log.i(WeatherForecastsNotificationWorker::class.java.name, "doWork()")
        // doWork already runs off the main thread, so runBlocking on the IO dispatcher only holds
        // this worker until notifyForecasts returns; success is reported regardless.
        runBlocking(Dispatchers.IO) {
            notifyForecasts(applicationContext, repository)
        }
        return Result.success()
    }
}
