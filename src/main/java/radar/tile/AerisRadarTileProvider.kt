/*
 * Builds radar tile URLs for the Aeris maps service. The path is filled with the layer from
 * radarType, then the zoom, the x and y tile coordinates, and timeOffset as the timestamp segment.
 */
package radar.tile

import android.content.Context
import app.alerts.RadarAnalytics

class AerisRadarTileProvider(
    context: Context,
    width: Int,
    height: Int,
    radarType: String,
    timeOffset: String,
    requestTime: Long,
    analytics: RadarAnalytics,
    hasSubscription: Boolean,
    apiKey: String
) : RadarTileProvider(
    context,        // context
    width,          // width
    height,         // height
    radarType,      // radarType
    timeOffset,     // timeOffset
    requestTime,    // requestTime
    analytics,      // analytics
    hasSubscription, // hasSubscription
    apiKey          // apiKey
) {
//    https://maps.aerisapi.com/<MAPS API CLIENT_ID>_<MAPS API CLIENT_SECRET>/<LAYER_NAME>/<Z>/<X>/<Y>/<TIMESTAMP>.webp
    override fun createTileUrl(x: Int, y: Int, zoom: Int): String {
        // Each call builds a fresh string, reading radarType and timeOffset from base class
        // properties fixed at construction.
        return "https://maps.aerisapi.com/CLIENT_ID_CLIENT_SECRET/${radarType}/${zoom}/${x}/${y}/${timeOffset}.webp"
    }
}
