/*
 * Holds an OkHttp client built once, at construction, from HttpClientHolder's configured builder,
 * for the map's data fetches.
 */
package app.fires

import app.alerts.RadarAnalytics
import app.format.HttpClientHolder
import okhttp3.OkHttpClient

/** The client of the map's data fetches: the shared client's settings with its longer timeouts and retries. */
internal class FallbackHttpClient(private val analytics: RadarAnalytics) {
    val current: OkHttpClient = HttpClientHolder.newConfiguredBuilder().build()
}
