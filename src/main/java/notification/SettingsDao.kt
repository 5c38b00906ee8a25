/*
 * Records when, and for which coordinates, weather alerts were last fetched.
 */
package notification

/** The weather_alerts_fetcher table: when alerts were last fetched for a place. */
interface SettingsDao {

    fun saveFetch(timestampInMillis: Long, latitude: Double, longitude: Double)
}
