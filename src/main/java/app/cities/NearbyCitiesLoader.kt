package app.cities

import app.map.GeoPlaceData
import com.google.maps.android.SphericalUtil
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Loads nearby places from the cities database between an inner and outer radius.
 */
class NearbyCitiesLoader(
    private val center: LatLng,
    private val innerRadius: Double,
    private val outerRadius: Double,
    private val repository: CityRepository,
    private val minPopulation: Int,
    private val limit: Int
) {
    suspend fun load(): List<GeoPlaceData> {
        // Each box covers the center and points on bearings 315 and 135; the outer box uses the radius times root two so it encloses the whole outer circle.
        val innerBounds = LatLngBounds.builder()
            .include(center)
            .include(SphericalUtil.computeOffset(center, innerRadius, 315.0))
            .include(SphericalUtil.computeOffset(center, innerRadius, 135.0))
            .build()
        val outerBounds = LatLngBounds.builder()
            .include(center)
            .include(SphericalUtil.computeOffset(center, outerRadius * Math.sqrt(2.0), 315.0))
            .include(SphericalUtil.computeOffset(center, outerRadius * Math.sqrt(2.0), 135.0))
            .build()
        // The arguments interleave inner and outer edges instead of grouping them, so their order
        // must match the DAO's parameter order exactly. Swapping two latitudes or two longitudes
        // still compiles, since all of them are Double.
        val results = repository.database.citiesDao().getNearbyCities(
            outerBounds.southwest.latitude,
            innerBounds.southwest.latitude,
            outerBounds.southwest.longitude,
            outerBounds.northeast.longitude,
            innerBounds.northeast.latitude,
            outerBounds.northeast.latitude,
            innerBounds.southwest.longitude,
            innerBounds.northeast.longitude,
            minPopulation,
            Int.MAX_VALUE,
            limit
        )
        return results.map { entity ->
            GeoPlaceData(
                entity.id,
                entity.name,
                LatLng(entity.latitude, entity.longitude),
                entity.population,
                entity.timezone
            )
        }
    }
}
