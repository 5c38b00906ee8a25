package mobi.cylerix.instaweather.room

import androidx.room.RoomDatabase
import forecasts.ForecastDao
import locations.CustomLocationDao
import weather.AlertDao
import weather.SettingsDao
import weather.WeatherAlertsDao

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
