/*
 * Looks up the stored place nearest to center by loading every city within radiusKm on the IO
 * dispatcher, with no population floor or row limit, then picking the smallest spherical distance.
 */
package app.cities

import app.map.GeoPlaceData
import com.google.maps.android.SphericalUtil
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Finds the nearest city within a radius around a target point.
 */
class NearestCityFinder(
    private val repository: CityRepository,
    private val center: LatLng,
    private val radiusKm: Int
) {
    suspend fun find(): GeoPlaceData? {
        val candidates = withContext(Dispatchers.IO) {
            NearbyCitiesLoader(center, 0.0, (radiusKm * 1000).toDouble(), repository, 0, Int.MAX_VALUE).load()
        }
        if (candidates.isEmpty()) {
            return null
        }
        val distances = candidates.map { SphericalUtil.computeDistanceBetween(center, it.location) }
        // indexOf returns the first match, so on a tie the earlier candidate wins.
        return candidates[distances.indexOf(distances.min())]
    }
}
