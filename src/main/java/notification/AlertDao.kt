/*
 * Records posted forecast notifications and answers whether one of a type went out since a given
 * time.
 */
package notification

/** The weather_forecasts_notification_sent table: forecast notifications already posted. */
interface AlertDao {

    fun saveSent(locationId: String, notificationType: String, timestampInMillis: Long)

    fun isSentSince(locationId: String, notificationType: String, sinceInMillis: Long): Boolean
}
