package forecast

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

class WeatherAlertsSentDaoImpl(private val database: RoomDatabase) : ForecastDao {

    override fun saveSent(alertId: String, timestampInMillis: Long) {
        database.runInTransaction {
            database.openHelper.writableDatabase.insert("weather_alerts_notification_sent", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                put("alertId", alertId)
                put("timestampInMillis", timestampInMillis)
            })
        }
    }

    override fun isSent(alertId: String): Boolean =
        database.query("SELECT 1 FROM weather_alerts_notification_sent WHERE alertId = ?", arrayOf(alertId))
            .use { it.moveToFirst() }
}
