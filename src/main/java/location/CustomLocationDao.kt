/*
 * Stores the user's saved locations and their notification settings, each looked up by a string
 * id.
 */
package location

import entity.LocationEntity

interface CustomLocationDao {

    fun getLocations(): List<LocationEntity>

    fun getLocation(id: String): LocationEntity?

    /** Adds the location, or replaces the one with the same id. */
    fun saveLocation(location: LocationEntity)

    fun deleteLocation(id: String)
}
