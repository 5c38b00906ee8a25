/*
 * Builds radar tile URLs for the Foreca tile API. It passes a fixed apiKey to the base class and
 * appends the access token as a query parameter. Before the URL is assembled, the layer id is
 * looked up from radarType.
 */
package radar.tile

import A.HashCombiner
import android.content.Context
import app.alerts.RadarAnalytics
import o3.UiHelpers

class ForecaRadarTileProvider(
    context: Context,
    width: Int,
    height: Int,
    radarType: String,
    timeOffset: String,
    requestTime: Long,
    analytics: RadarAnalytics,
    hasSubscription: Boolean,
    val accessToken: String
) : RadarTileProvider(
    context,                // context
    width,                  // width
    height,                 // height
    radarType,              // radarType
    timeOffset,             // timeOffset
    requestTime,            // requestTime
    analytics,              // analytics
    hasSubscription,        // hasSubscription
    "foreca_radar_api"      // apiKey
) {
    override fun createTileUrl(x: Int, y: Int, zoom: Int): String {
        // Resolves the layer through UiHelpers using the fixed apiKey. The result is then turned
        // into a string and parsed as an Int, so a non-numeric value throws NumberFormatException.
        val radarTypeId =
            UiHelpers.resolveRadarLayerValue(context, apiKey, radarType)
        // The path order is zoom, x, y, the time offset and then the layer id.
        val forecaUrl =
            HashCombiner.toNewUrlBuilder("https://map-eu.foreca.com/api/v1/image/tile/", zoom, "/", x, "/")
                .append(y)
                .append("/")
                .append(timeOffset)
                .append("/")
                .append(radarTypeId.toString().toInt())
                .append("?token=$accessToken")
                .toString()
        return forecaUrl
    }
}
