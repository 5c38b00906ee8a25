package mobi.cylerix.instaweather.room

import androidx.room.RoomDatabase
import forecast.ForecastDao
import location.CustomLocationDao
import notification.AlertDao
import notification.SettingsDao
import notification.WeatherAlertsDao

/**
 * Room generates the implementation of this class and of each abstract DAO getter.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun getLocationDao(): CustomLocationDao

    abstract fun getWeatherDao(): WeatherAlertsDao

    abstract fun getSettingsDao(): SettingsDao

    abstract fun getAlertDao(): AlertDao

    abstract fun getForecastDao(): ForecastDao

    companion object
}
