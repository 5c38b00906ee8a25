/*
 * The Room database that exposes its single DAO through routesDao.
 */
package mobi.cylerix.weather.map.routes.room

import androidx.room.RoomDatabase
import app.util2.RoutesDao

/** The computed routes between places; RoutesDatabase_Impl builds it. */
abstract class RoutesDatabase : RoomDatabase() {
    abstract fun routesDao(): RoutesDao
}
