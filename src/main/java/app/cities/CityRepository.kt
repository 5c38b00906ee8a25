package app.cities

import mobi.cylerix.weather.map.room.CitiesDatabase

/**
 * Repository for reading from the cities Room database.
 */
class CityRepository(
    val database: CitiesDatabase
)
