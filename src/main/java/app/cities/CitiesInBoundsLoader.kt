package app.cities

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import app.map.GeoPlaceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the ten most populous cities inside the bounds whose population lies in the given range.
suspend fun CityRepository.loadCitiesInBounds(bounds: LatLngBounds, minPopulation: Int, maxPopulation: Int): List<GeoPlaceData> {
        // Every bound is inclusive; with ORDER BY Population DESC, the limit of 10 keeps only the ten
        // most populous matches.
        val rows = withContext(Dispatchers.IO) {
            database.citiesDao().getCitiesInBounds(
                bounds.southwest.latitude, bounds.northeast.latitude,
                bounds.southwest.longitude, bounds.northeast.longitude,
                minPopulation, maxPopulation, 10
            )
        }
        // map keeps the query's descending population order, and no matching rows give an empty
        // list.
        val items = rows.map { city ->
            GeoPlaceData(
                city.id,
                city.name,
                LatLng(city.latitude, city.longitude),
                city.population,
                city.timezone
            )
        }
        return items
}
