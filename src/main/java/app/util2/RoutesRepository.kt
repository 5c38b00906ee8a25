/*
 * Saves routes through the Room DAO and rebuilds stored rows as Route objects. insertRoute wraps
 * its arguments in a RouteEntity and passes it to upsertNewRoute. queryRoute takes the first
 * matching row, parses its duration text, decodes its polyline into points, and returns null when
 * nothing matches.
 */
package app.util2

import com.google.maps.android.PolyUtil

import app.velrotro.Route

import kotlin.time.Duration

import mobi.cylerix.weather.map.routes.room.RoutesDatabase

class RoutesRepository(
    private val database: RoutesDatabase,
) {
    suspend fun insertRoute(originID: Int, destinationID: Int, distanceMeters: Int, duration: String, encodedPolyline: String) {
        val newRoute = RouteEntity(originID = originID, destinationID = destinationID, distanceMeters = distanceMeters, duration = duration, encodedPolyline = encodedPolyline)
        database.routesDao().upsertNewRoute(newRoute)
    }

    // The stored route is matched in either direction; only the first match is used.
    suspend fun queryRoute(originID: Int, destinationID: Int): Route? {
        val routeEntity = database.routesDao().queryRoute(originID, destinationID).firstOrNull()
        return if (null != routeEntity) {
            // Duration.parse throws IllegalArgumentException on text it cannot read, so stored
            // durations must use forms such as "1h 30m" or "PT1H30M".
            val duration = Duration.parse(routeEntity.duration).run { this }
            val encodedPolyline = PolyUtil.decode(routeEntity.encodedPolyline).run { this }
            Route(routeEntity.distanceMeters, duration, encodedPolyline, routeEntity.originID, routeEntity.destinationID)
        } else { null }
    }
}
