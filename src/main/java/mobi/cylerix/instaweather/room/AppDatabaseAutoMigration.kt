/*
 * Upgrades the Room database from schema 1 to 2 by adding the per-location notification columns to
 * the custom_location table, one ALTER TABLE statement per column, so rows that already exist take
 * each column's default.
 */
package mobi.cylerix.instaweather.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * From version 1 to 2: the notification settings of custom_location, the columns with defaults.
 */
class AppDatabaseAutoMigration : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite's ADD COLUMN takes one column per statement, and a NOT NULL column can only be
        // added with a non-null default, which is why every entry carries one.
        for (column in arrayOf(
            "`is_severe_notification_enabled` INTEGER NOT NULL DEFAULT 0",
            "`is_weather_notification_today_forecast_enabled` INTEGER NOT NULL DEFAULT 0",
            "`is_weather_notification_tomorrow_forecast_enabled` INTEGER NOT NULL DEFAULT 0",
            "`today_forecast_notify_hour` INTEGER NOT NULL DEFAULT 6",
            "`tomorrow_forecast_notify_hour` INTEGER NOT NULL DEFAULT 20",
            "`today_forecast_notify_minute` INTEGER NOT NULL DEFAULT 6",
            "`tomorrow_forecast_notify_minute` INTEGER NOT NULL DEFAULT 20",
            "`can_weather_notification_today_forecast_use_fullscreen` INTEGER NOT NULL DEFAULT 0"
        )) {
            db.execSQL("ALTER TABLE `custom_location` ADD COLUMN $column")
        }
    }
}
