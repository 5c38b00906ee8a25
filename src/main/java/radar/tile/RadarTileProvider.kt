/*
 * Holds the shared settings of a radar tile source and leaves each tile's URL scheme to subclasses
 * through createTileUrl.
 */
package radar.tile

import android.content.Context
import app.alerts.DeferredProvider
import app.alerts.RadarAnalytics
import app.core.unit.createLazy
import app.radar.tiles.WeatherData

abstract class RadarTileProvider(
    val context: Context,
    val width: Int,
    val height: Int,
    val radarType: String,
    val timeOffset: String,
    val requestTime: Long,
    val analytics: RadarAnalytics,
    val hasSubscription: Boolean,
    val apiKey: String,
) : WeatherData {

    /**
     * This property initializer passes this to DeferredProvider before subclass properties such as
     * accessToken are assigned.
     */
    val lazyEndpoint =
        createLazy(
            DeferredProvider(
                4,
                this
            )
        )

    abstract fun createTileUrl(x: Int, y: Int, zoom: Int): String
}
