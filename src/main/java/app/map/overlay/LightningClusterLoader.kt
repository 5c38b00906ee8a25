/*
 * Groups the lightning strikes that are on screen and at most five minutes old into clusters, one
 * per grid cell on the Web Mercator plane, and gives the clusters to the map renderer on the main
 * thread. Each strike is projected and binned in a hash map keyed by its cell. The cluster list is
 * stored on the presenter before the renderer reads it. The loading flag is cleared only after the
 * renderer and the update callback have run.
 */
package app.map.overlay

import app.map.lightning.LightningCluster
import app.map2.SimulationClock
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CoroutineScope.LightningClusterLoader(
    viewModel: WeatherMapPresenter
) =
    launch {
        val visibleBounds = viewModel.getVisibleBounds()
        val visibleStrikes = viewModel.lightningData?.filterTo(arrayListOf()) {
            it.inBounds(visibleBounds)
        }
        val zoom = viewModel.getZoom()
        val calendar = SimulationClock.calendar
        val ageLimit = TimeUnit.MINUTES.toMillis(5)
        // Ages are measured against the simulation clock, so a strike exactly 300000 ms old is
        // still kept.
        val recentStrikes = visibleStrikes?.filterTo(arrayListOf()) { it.getAge(calendar.timeInMillis) <= ageLimit }
        val clusters = arrayListOf<LightningCluster>()
        // When lightningData is null, no clusters are built and the renderer receives an empty
        // list.
        if (recentStrikes != null) {
            val mapTileSize = viewModel.mapPreferences.mapTileSize
            // With a tile size of 256 at zoom 3 this is ceil(81.92) = 82.
            val scale =
                ceil(mapTileSize * 2.0.pow(zoom.toDouble()) / 25.0).toLong().toDouble()
            val clustersByCell = hashMapOf<Long, LightningCluster>()
            for (item in recentStrikes) {
                // Web Mercator projection of the strike onto the clustering grid
                val location = item.getLocation()
                val x = location.longitude / 360.0 + 0.5
                val siny = sin(Math.toRadians(location.latitude))
                val y = 0.5 * ln((1.0 + siny) / (1.0 - siny)) / -(2.0 * PI) + 0.5

                val cellX = floor(x * scale) * scale

                val cellY = y * scale

                // A strike at latitude 0, longitude 0 gives x = y = 0.5, so cellX = 41 * 82 = 3362
                // and the key is 3362 + 41 = 3403.
                val hash = (cellX + floor(cellY)).toLong()
                val cluster =
                    clustersByCell[hash] ?: LightningCluster().also {
                        clustersByCell[hash] = it
                    }
                cluster.items.add(item)
            }
            clusters.addAll(clustersByCell.values.toList())
        }
        viewModel.lightningClusters = clusters.toList()

        withContext(Dispatchers.Main.immediate) {
            viewModel.mapRenderer?.alertItems = viewModel.lightningClusters
            viewModel.onUpdate()
        }
        viewModel.lightningLoading = false
    }
