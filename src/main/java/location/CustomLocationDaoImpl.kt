/*
 * Implements the location store with raw SQL on the custom_location table of a Room database.
 * Reads go through query, which turns every cursor row into a LocationEntity via read. Writes map
 * each entity property to its column and run inside a transaction. Booleans are stored as integers
 * and read back as non-zero.
 */
package location

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import entity.LocationEntity

class CustomLocationDaoImpl(private val database: RoomDatabase) : CustomLocationDao {

    override fun getLocations(): List<LocationEntity> =
        query("SELECT * FROM custom_location ORDER BY rowid", emptyArray())

    override fun getLocation(id: String): LocationEntity? =
        query("SELECT * FROM custom_location WHERE id = ?", arrayOf(id)).firstOrNull()

    override fun saveLocation(location: LocationEntity) {
        val values = ContentValues().apply {
            put("id", location.id)
            put("name", location.name)
            put("details", location.details)
            put("latitude", location.latitude)
            put("longitude", location.longitude)
            // ContentValues stores Kotlin Booleans as 1 or 0, which matches the != 0 test in read.
            put("is_severe_notification_enabled", location.isSevereNotificationEnabled)
            put("is_weather_notification_today_forecast_enabled", location.isWeatherNotificationTodayForecastEnabled)
            put("is_weather_notification_tomorrow_forecast_enabled", location.isWeatherNotificationTomorrowForecastEnabled)
            put("today_forecast_notify_hour", location.todayForecastNotifyHour)
            put("tomorrow_forecast_notify_hour", location.tomorrowForecastNotifyHour)
            put("today_forecast_notify_minute", location.todayForecastNotifyMinute)
            put("tomorrow_forecast_notify_minute", location.tomorrowForecastNotifyMinute)
            put("can_weather_notification_today_forecast_use_fullscreen", location.canWeatherNotificationTodayForecastUseFullscreen)
        }
        database.runInTransaction {
            // CONFLICT_REPLACE gives the add-or-replace behaviour: a row that clashes on a unique
            // key is deleted before the insert.
            database.openHelper.writableDatabase.insert("custom_location", SQLiteDatabase.CONFLICT_REPLACE, values)
        }
    }

    override fun deleteLocation(id: String) {
        database.runInTransaction {
            database.openHelper.writableDatabase.delete("custom_location", "id = ?", arrayOf(id))
        }
    }

    private fun query(sql: String, args: Array<Any?>): List<LocationEntity> =
        database.query(sql, args).use { cursor ->
            generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
        }

    private fun read(c: Cursor) = LocationEntity(
        c.getString(c.getColumnIndexOrThrow("id")),
        c.getString(c.getColumnIndexOrThrow("name")),
        c.getString(c.getColumnIndexOrThrow("details")),
        c.getDouble(c.getColumnIndexOrThrow("latitude")),
        c.getDouble(c.getColumnIndexOrThrow("longitude")),
        c.getInt(c.getColumnIndexOrThrow("is_severe_notification_enabled")) != 0,
        c.getInt(c.getColumnIndexOrThrow("is_weather_notification_today_forecast_enabled")) != 0,
        c.getInt(c.getColumnIndexOrThrow("is_weather_notification_tomorrow_forecast_enabled")) != 0,
        c.getInt(c.getColumnIndexOrThrow("today_forecast_notify_hour")),
        c.getInt(c.getColumnIndexOrThrow("tomorrow_forecast_notify_hour")),
        c.getInt(c.getColumnIndexOrThrow("today_forecast_notify_minute")),
        c.getInt(c.getColumnIndexOrThrow("tomorrow_forecast_notify_minute")),
        c.getInt(c.getColumnIndexOrThrow("can_weather_notification_today_forecast_use_fullscreen")) != 0
    )
}
