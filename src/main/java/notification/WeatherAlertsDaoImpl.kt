/*
 * Reads and writes the weather_alerts table with raw SQL on a Room database, and turns each row
 * into a WeatherAlert by column name. Every read goes through query and read. The LiveData read
 * reruns the list query whenever Room reports that the table changed, and saveAlerts writes a
 * whole batch in one transaction.
 */
package notification

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import model.WeatherAlert

class WeatherAlertsDaoImpl(private val database: RoomDatabase) : WeatherAlertsDao {

    /**
     * Room's invalidation tracker reruns the block off the main thread each time weather_alerts
     * changes while the LiveData is observed; false means the block runs outside a transaction.
     */
    override fun getAlerts(from: Long, to: Long): LiveData<List<WeatherAlert>> =
        database.invalidationTracker.createLiveData(arrayOf("weather_alerts"), false) {
            getAlertsList(from, to)
        }

    /**
     * An alert overlaps the window when it begins by to and expires at or after from, so the
     * arguments bind as to, then from. For example, an alert of 100–200 matches the window 150–300
     * (100 ≤ 300, 200 ≥ 150) but not 250–300 (200 < 250).
     */
    override fun getAlertsList(from: Long, to: Long): List<WeatherAlert> =
        query("SELECT * FROM weather_alerts WHERE beginInMillis <= ? AND expiresInMillis >= ? ORDER BY beginInMillis", arrayOf(to, from))

    override fun getAlertsForLocation(latitude: Double, longitude: Double, from: Long, to: Long): List<WeatherAlert> =
        query(
            "SELECT * FROM weather_alerts WHERE latitude = ? AND longitude = ? AND beginInMillis <= ? AND expiresInMillis >= ? ORDER BY beginInMillis",
            arrayOf(latitude, longitude, to, from)
        )

    override fun getAlert(id: String): WeatherAlert? =
        query("SELECT * FROM weather_alerts WHERE id = ?", arrayOf(id)).firstOrNull()

    override fun saveAlerts(alerts: List<WeatherAlert>) {
        // One transaction commits the batch once, and an insert that throws ends it without saving
        // any of the alerts.
        database.runInTransaction {
            val db = database.openHelper.writableDatabase
            for (alert in alerts) {
                // CONFLICT_REPLACE deletes a row that clashes on a unique key, such as id, and
                // writes this one in its place.
                db.insert("weather_alerts", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    put("id", alert.id)
                    put("beginInMillis", alert.beginInMillis)
                    put("expiresInMillis", alert.expiresInMillis)
                    put("title", alert.title)
                    put("description", alert.description)
                    put("type", alert.type)
                    put("latitude", alert.latitude)
                    put("longitude", alert.longitude)
                    put("alertLatitude", alert.alertLatitude)
                    put("alertLongitude", alert.alertLongitude)
                    put("alertColor", alert.alertColor)
                    put("severity", alert.severity)
                    put("category", alert.category)
                })
            }
        }
    }

    private fun query(sql: String, args: Array<Any?>): List<WeatherAlert> =
        database.query(sql, args).use { cursor ->
            generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
        }

    /**
     * Columns are found by name, so their order in the table does not matter, and a missing column
     * throws IllegalArgumentException. Only category may be null.
     */
    private fun read(c: Cursor) = WeatherAlert(
        c.getString(c.getColumnIndexOrThrow("id")),
        c.getLong(c.getColumnIndexOrThrow("beginInMillis")),
        c.getLong(c.getColumnIndexOrThrow("expiresInMillis")),
        c.getString(c.getColumnIndexOrThrow("title")),
        c.getString(c.getColumnIndexOrThrow("description")),
        c.getString(c.getColumnIndexOrThrow("type")),
        c.getDouble(c.getColumnIndexOrThrow("latitude")),
        c.getDouble(c.getColumnIndexOrThrow("longitude")),
        c.getDouble(c.getColumnIndexOrThrow("alertLatitude")),
        c.getDouble(c.getColumnIndexOrThrow("alertLongitude")),
        c.getInt(c.getColumnIndexOrThrow("alertColor")),
        c.getString(c.getColumnIndexOrThrow("severity")),
        c.getColumnIndexOrThrow("category").let { if (c.isNull(it)) null else c.getString(it) }
    )
}
