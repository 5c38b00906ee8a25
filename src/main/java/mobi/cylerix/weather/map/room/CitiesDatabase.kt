/*
 * The Room database that exposes one DAO, reached through citiesDao.
 */
package mobi.cylerix.weather.map.room

import androidx.room.RoomDatabase
import app.cities.CitiesDao

/** The cities database, opened from the asset database/cities.db; CitiesDatabase_Impl builds it. */
abstract class CitiesDatabase : RoomDatabase() {
    abstract fun citiesDao(): CitiesDao
}
