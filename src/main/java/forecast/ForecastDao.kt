package forecast

/** The weather_alerts_notification_sent table: alert notifications already posted. */
interface ForecastDao {

    fun saveSent(alertId: String, timestampInMillis: Long)

    fun isSent(alertId: String): Boolean
}
