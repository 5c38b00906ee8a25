/*
 * Intercepts HTTP requests in one of two modes chosen by kind, with owner holding that mode's
 * collaborator. Kind 0 logs the URL, reports a tile request to the owning provider's analytics and
 * sends the original request on. Any other kind adds a header, hands the URL to a callback and
 * sends the rebuilt request.
 */
package radar.tile

import Aa.Chain
import android.util.Log
import O7.Function1
import va.HttpUrl
import va.Interceptor
import va.OkHttpClient
import va.Response
import W7.StringSearch

class TileInterceptor(val kind: Int, val owner: Any) : Interceptor {
    override fun intercept(chain: Chain): Response {
        val orig = chain.request()
        when (kind) {
            0 -> {
                // Interceptor logging for clarifying between server and foreca requests
                val tileProvider = owner as RadarTileProvider
                val url = orig.url
                val isAerisRequest = StringSearch.containsText(url.urlString, "aeris", false)
                Log.i(
                    OkHttpClient::class.java.name,
                    "Intercept TileProvider: ${url}"
                )

                // The provider label is aeris_radar_api only when StringSearch.containsText finds
                // aeris in the URL; every other URL counts as Foreca.
                val endPoint = if (isAerisRequest) {
                    "aeris_radar_api"
                } else {
                    "foreca_radar_api"
                }


                tileProvider.analytics.logRadarMapTileRequest(
                    width = tileProvider.width,
                    height = tileProvider.height,
                    endPoint = "wear_3_radar_app_endpoint",
                    provider = endPoint,
                    isAnimated = false,
                    hasSubscription = tileProvider.hasSubscription
                )
            }

            else -> {
                val function = owner as Function1<HttpUrl, Unit>
                val builder = orig.newBuilder()
                builder.header("Content-Encoding", "gzip")
                val request = builder.build()
                function.invoke(request.url)
                return chain.proceed(request)
            }
        }

        // Only kind 0 reaches this point, and the request is re-read from the chain unchanged.
        val request = chain.request()
        val response = chain.proceed(request)


        return response
    }
}
