/*
 * Writes one row per alert fetch, with its time and coordinates, into weather_alerts_fetcher
 * through the Room database's writable connection.
 */
package notification

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

class WeatherAlertsFetcherDaoImpl(private val database: RoomDatabase) : SettingsDao {

    override fun saveFetch(timestampInMillis: Long, latitude: Double, longitude: Double) {
        database.runInTransaction {
            // A row that clashes on a unique key of the table is replaced rather than added again.
            database.openHelper.writableDatabase.insert("weather_alerts_fetcher", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                put("timestampInMillis", timestampInMillis)
                put("latitude", latitude)
                put("longitude", longitude)
            })
        }
    }
}
