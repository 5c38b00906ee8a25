/*
 * Process-wide holder for the radar map index, its read time and a loading flag, plus one shared
 * HTTP client.
 */
package app.weather.data

import app.format.HttpClientHolder

/** The last weather-maps.json read, when it was read, and whether a read is under way; shared by all radar layers. */
object WeatherMapsCache {
    @Volatile var loading = false
    @Volatile var cached: WeatherMaps? = null
    /**
     * -1 before any read is stored.
     */
    @Volatile var timestamp: Long = -1
    val clientLazy = lazy { HttpClientHolder.newConfiguredBuilder().build() }

    /** Told of each read: its name, the HTTP status (-1 when nothing came back) and whether it succeeded. */
    var requestListener: ((String, Int, Boolean) -> Unit)? = null
}
