/*
 * Holds the alert list and selected alert for the alert screens and keeps them in step with stored
 * alerts and the user's location. At creation it collects the DAO's alert query as a flow, and
 * each change sends control through AlertsFlowCollector back to getWeatherAlertsForToday, which
 * reads alerts for the stored location into alerts. setLocation stores the location, replaces the
 * periodic background fetch for those coordinates and triggers an immediate reload.
 */
package mobi.cylerix.instaweather.feature.notification.alerts

import android.app.Application
import android.location.Location
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import common.WeatherAlertsRepository

import data.WeatherAlertsDataSource

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsForLocationFetchWorker

import model.WeatherAlert

class WeatherAlertsViewModel(
    application: Application,
    private val repository: WeatherAlertsRepository
) : AndroidViewModel(application) {

    val alerts: MutableLiveData<List<WeatherAlert>> = MutableLiveData()
    val selectedAlert: MutableLiveData<WeatherAlert> = MutableLiveData()
    /**
     * Plain field read by AlertsFlowCollector on each emission; while it is null, database changes
     * do not reload alerts.
     */
    @JvmField
    var location: Location? = null

    init {
        viewModelScope.launch {
            val dataSource = repository.dataSource
            dataSource.dao
                .getAlerts(WeatherAlertsDataSource.rangeStart(), WeatherAlertsDataSource.rangeEnd())
                .asFlow()
                .collect(alertsFlowCollector())
        }
    }

    private fun alertsFlowCollector(): AlertsFlowCollector<List<WeatherAlert>> {
        return AlertsFlowCollector(this)
    }

    /**
     * Runs on viewModelScope, whose main dispatcher allows assigning value directly; each call
     * replaces the whole list, so the last load to finish wins.
     */
    fun getWeatherAlertsForToday(latitude: Double, longitude: Double) {
        viewModelScope.launch {
            alerts.value = repository.dataSource.getAlertsForToday(latitude, longitude)
        }
    }

    fun setLocation(location: Location?) {
        this.location = location

        Log.i("WeatherAlertsViewModel", "setLocation(): $location")

        // A null location is still stored, but it leaves any scheduled fetch work and the current
        // list untouched.
        if (location != null) {
            val application: Application = getApplication()

            val latitude: Double = location.latitude
            val longitude: Double = location.longitude

            // Cancelling first is needed because enqueueWork uses KEEP, which would otherwise
            // leave the earlier request running with the old coordinates.
            cancelWork(application)
            enqueueWork(application, latitude, longitude)

            getWeatherAlertsForToday(
                latitude = location.latitude,
                longitude = location.longitude
            )
        }
    }

    private fun cancelWork(
        application: Application
    ) {
        Log.i(WeatherAlertsForLocationFetchWorker::class.java.name, "cancelWork()")
        WorkManager.getInstance(application)
            .cancelUniqueWork("weather_alerts_for_location_fetch_worker")
    }

    private fun enqueueWork(
        application: Application,
        latitude: Double,
        longitude: Double
    ) {
        Log.i(
            WeatherAlertsForLocationFetchWorker::class.java.name,
            "enqueueWork() $latitude $longitude"
        )
        // Runs the location fetch worker every 6 hours under the same unique name that cancelWork
        // targets; the latitude and longitude keys must match those the worker reads.
        WorkManager.getInstance(application)
            .enqueueUniquePeriodicWork(
                "weather_alerts_for_location_fetch_worker",
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(
                    WeatherAlertsForLocationFetchWorker::class.java,
                    6,
                    TimeUnit.HOURS
                ).setInputData(
                    Data.Builder()
                        .putDouble("latitude", latitude)
                        .putDouble("longitude", longitude)
                        .build()
                )
                    .build()
            )
    }
}
