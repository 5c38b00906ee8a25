/*
 * Records which forecast notification type was posted for a location and when, and answers whether
 * one was posted since a given time, so a caller can skip a repeat.
 */
package notification

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

class WeatherForecastsSentDaoImpl(private val database: RoomDatabase) : AlertDao {

    override fun saveSent(locationId: String, notificationType: String, timestampInMillis: Long) {
        database.runInTransaction {
            database.openHelper.writableDatabase.insert("weather_forecasts_notification_sent", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                put("locationId", locationId)
                put("notificationType", notificationType)
                put("timestampInMillis", timestampInMillis)
            })
        }
    }

    override fun isSentSince(locationId: String, notificationType: String, sinceInMillis: Long): Boolean =
        database.query(
            "SELECT 1 FROM weather_forecasts_notification_sent WHERE locationId = ? AND notificationType = ? AND timestampInMillis >= ?",
            arrayOf(locationId, notificationType, sinceInMillis)
        ).use { it.moveToFirst() }
}
