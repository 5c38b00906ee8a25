package app.cities

import android.os.CancellationSignal
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import app.map.GeoPlaceData
import roomdb.RoomCoroutines
import roomdb.RoomDatabase
import roomdb.RoomSqlQuery

// Loads the ten most populous cities inside the bounds whose population lies in the given range.
suspend fun CityRepository.loadCitiesInBounds(bounds: LatLngBounds, minPopulation: Int, maxPopulation: Int): List<GeoPlaceData> {
        val roomDb = database.cityDao()
        // The 7 passed here matches the seven placeholders bound below.
        val query = RoomSqlQuery.acquire(
            7, "SELECT * FROM cities WHERE Latitude >= ? AND Latitude <= ? AND Longitude >= ? AND Longitude <= ? AND Population >= ? AND Population <= ? ORDER BY Population DESC LIMIT ?")
        // Placeholders are 1-based; bindDouble takes the value first, bindInt the index first.
        // Every bound is inclusive.
        query.bindDouble(bounds.southwest.latitude, 1)
        query.bindDouble(bounds.northeast.latitude, 2)
        query.bindDouble(bounds.southwest.longitude, 3)
        query.bindDouble(bounds.northeast.longitude, 4)
        query.bindInt(5, minPopulation)
        query.bindInt(6, maxPopulation)
        // Together with ORDER BY Population DESC, this keeps only the ten most populous matches.
        query.bindInt(7, 10)
        val cancellation = CancellationSignal()
        val rows = RoomCoroutines.execute(roomDb.value as RoomDatabase, cancellation, QueryCallable(roomDb, query, 0)) as Iterable<CityEntity>
        // map keeps the query's descending population order, and no matching rows give an empty
        // list.
        val items = rows.map { city ->
            GeoPlaceData(
                city.id,
                city.name,
                LatLng(city.latitude, city.longitude),
                city.population,
                city.countryCode
            )
        }
        return items
}
