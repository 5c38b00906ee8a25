/*
 * Groups POI points into grid cells built from Web Mercator coordinates and stores the groups as
 * the presenter's weather widgets. It then gives the points and groups to the renderer on the main
 * thread. A null point list gives an empty group list. locationsWeatherRequested is cleared only
 * after the main-thread update has finished.
 */
package app.map.overlay

import app.map.MapLocationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Inline helper that clusters points on a screen‑space grid and refreshes
 * weather widgets + map markers.
 */
internal class ClusterJob(
    private val host: WeatherMapPresenter,
    private val points: List<MapLocationData>?
) {
    suspend fun run() {
        val zoom = host.getZoom()
        val combinedList = mutableListOf<PointCluster>()

        if (points != null) {
            val filtered = points.filter { it.type == "POI" }

            val tileSize = host.mapPreferences.mapTileSize
            // Cells per axis: with tile size 256 at zoom 2, 256·4/150 ≈ 6.83, rounded up to 7.
            val cellSize = ceil((tileSize * 2.0.pow(zoom)) / 150).toLong().toDouble()
            val clusterMap = hashMapOf<Long, PointCluster>()

            for (item in filtered) {
                val point = item.location

                val xSpace = (point.longitude / 360.0) + 0.5
                val ySpace = 0.5 - 0.25 * ln((1 + sin(Math.toRadians(point.latitude))) / (1 - sin(Math.toRadians(point.latitude)))) / Math.PI

                val scaledX = floor(xSpace * cellSize) * cellSize
                val scaledY = floor(ySpace * cellSize)

                // Row-major cell index: with cellSize 7, column 3 and row 2 give 3·7 + 2 = 23.
                // Every point with that index lands in one PointCluster.
                val key = (scaledX + scaledY).toLong()
                clusterMap.getOrPut(key) { PointCluster() }.items.add(item)
            }

            combinedList += clusterMap.values
        }

        val clusters = combinedList.toList()
        host.weatherWidgets = clusters

        // The view draws the places' weather and the widgets from the main thread.
        withContext(Dispatchers.Main.immediate) {
            host.mapRenderer?.weatherData = points
            host.mapRenderer?.weatherGroups = clusters
            host.onUpdate()
        }

        host.locationsWeatherRequested = false
    }
}
