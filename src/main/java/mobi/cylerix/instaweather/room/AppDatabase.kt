/*
 * A Room database that exposes five DAOs, with one lazily built instance per process shared
 * through getInstance.
 */
package mobi.cylerix.instaweather.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import forecast.ForecastDao
import location.CustomLocationDao
import notification.AlertDao
import notification.SettingsDao
import notification.WeatherAlertsDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun getLocationDao(): CustomLocationDao

    abstract fun getWeatherDao(): WeatherAlertsDao

    abstract fun getSettingsDao(): SettingsDao

    abstract fun getAlertDao(): AlertDao

    abstract fun getForecastDao(): ForecastDao

    companion object {

        /**
         * Volatile makes an instance written by one thread visible to every thread's first,
         * unlocked null check.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /** The one database of the phone app, opened on first use. */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock lets a thread that waited reuse the
                // instance built by the thread ahead of it. The application context keeps the
                // singleton from holding a shorter-lived context.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app-database")
                    .build().also { instance = it }
            }
    }
}
