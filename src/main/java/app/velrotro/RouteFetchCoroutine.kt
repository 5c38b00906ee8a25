/*
 * For each start point, reuses a stored route keyed by limit and that point's stop count, or
 * computes one toward destination and stores it when limit is set. onStart runs before the loop,
 * onRoutes after every point with the polylines gathered so far, and onFinish after the loop. The
 * collected routes then go to the repository to be fetched in batches of batchSize.
 */
package app.velrotro

import app.routes.RouteWeather
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineDispatcher

class RouteFetchCoroutine(
    private val onStart: () -> Unit,
    private val points: List<LatLng>,
    private val onFinish: () -> Unit,
    private val repository: VelroTroRepository,
    private val travelModeArg: RoutesApiKeys,
    private val context: CoroutineDispatcher,
    private val counts: List<Int>,
    private val limit: Int?,
    private val destination: LatLng,
    private val onRoutes: (List<List<LatLng>>) -> Unit
) {
    private val batchSize = 25
    private val searchRadius = 300.0

    suspend fun fetch(): List<RouteWeather?> {
        val routesList = mutableListOf<Route>()
        onStart.invoke()
        // Get routes: cached ones first, otherwise computed and stored
        for ((index, start) in points.withIndex()) {
            // counts must have at least as many entries as points, or this index throws.
            val stopCount = counts[index]
            // With a null limit the stored lookup is skipped, so every point is computed afresh.
            var computedRoute = limit?.let { repository.getRoute(it, stopCount) }
            if (computedRoute == null) {
                // Only the first returned route is kept; a null or empty result leaves this point
                // without a route.
                computedRoute = repository.computeRoutes2(
                    destination = destination,
                    origin = start,
                    maxLngDist = searchRadius,
                    apiKey = "YOUR_GOOGLE_MAPS_API_KEY"
                )?.firstOrNull()
                if (computedRoute != null && limit != null) {
                    repository.addRoute(
                        maxStops = limit,
                        stopCount = stopCount,
                        route = computedRoute
                    )
                    // IDs are set only on routes that were stored, so routes computed with a null
                    // limit keep whatever IDs they had.
                    computedRoute.destinationID = limit
                    computedRoute.originID = stopCount
                }
            }
            if (computedRoute != null) {
                routesList.add(computedRoute)
            }
            // Runs even when no route was added, so three points give three calls.
            onRoutes.invoke(routesList.map { it.polyline })
        }
        onFinish.invoke()
        return repository.getRoutesVelroTro2(
            routes = routesList,
            stopCountParam = 1,
            batchSize = batchSize,
            travelMode = travelModeArg,
            context = context
        )
    }
}
