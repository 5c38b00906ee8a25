/*
 * Declares the reads and the single write of stored weather alerts, by time window, by coordinates
 * or by id.
 */
package notification

import androidx.lifecycle.LiveData
import model.WeatherAlert

interface WeatherAlertsDao {

    /** Alerts in force at some time between [from] and [to], updated whenever the table changes. */
    fun getAlerts(from: Long, to: Long): LiveData<List<WeatherAlert>>

    fun getAlertsList(from: Long, to: Long): List<WeatherAlert>

    /**
     * Both coordinates must equal the stored ones exactly, so alerts saved for a nearby point do
     * not match.
     */
    fun getAlertsForLocation(latitude: Double, longitude: Double, from: Long, to: Long): List<WeatherAlert>

    fun getAlert(id: String): WeatherAlert?

    /** Adds the alerts, replacing those with the same id. */
    fun saveAlerts(alerts: List<WeatherAlert>)
}
