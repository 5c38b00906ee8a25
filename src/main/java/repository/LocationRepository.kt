/*
 * Saves and deletes custom locations through the database's location DAO on the IO dispatcher, so
 * callers may suspend from the main thread.
 */
package repository

import entity.LocationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.room.AppDatabase

/** The custom locations of the custom_location table. */
class LocationRepository(val database: AppDatabase) {

    /** Adds the location, or renames and moves the one with the same id; its notification settings stay. */
    suspend fun saveLocation(id: String, name: String, details: String, latitude: Double, longitude: Double) =
        withContext(Dispatchers.IO) {
            val dao = database.getLocationDao()
            val stored = dao.getLocation(id)
            // An existing row keeps its notification fields and takes the new name, details and
            // coordinates, while a new id gets LocationEntity's defaults for them. The settings
            // screen merges the other way round.
            dao.saveLocation(
                stored?.copy(name = name, details = details, latitude = latitude, longitude = longitude)
                    ?: LocationEntity(id, name, details, latitude, longitude)
            )
        }

    suspend fun deleteLocation(id: String) = withContext(Dispatchers.IO) {
        database.getLocationDao().deleteLocation(id)
    }
}
