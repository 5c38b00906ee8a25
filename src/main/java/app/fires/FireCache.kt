package app.fires

import app.alerts.RadarAnalytics
import android.location.Location
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFires
import java.util.concurrent.TimeUnit

internal class FireCache(private val analytics: RadarAnalytics) {
    var fires: IFires? = null
    var loading = false
    /**
     * A value of -1 in fetchedAtMillis, latitude or longitude means nothing has been fetched yet.
     */
    var fetchedAtMillis: Long = -1
    var latitude: Double = -1.0
    var longitude: Double = -1.0
    var zoomLevel = -1

    val client by lazy { FallbackHttpClient(analytics = analytics).current }

    /**
     * A reload is needed when nothing has been fetched yet, the zoom level changed, the location
     * moved more than [UPDATE_THRESHOLD_METERS], or the most recent [fetchedAtMillis] timestamp
     * is older than [CACHE_TTL_MILLIS].
     */
    fun shouldRefresh(latitude: Double, longitude: Double, segmentIndex: Int): Boolean = fetchedAtMillis == -1L
            || this.latitude == -1.0
            || this.longitude == -1.0
            || zoomLevel != segmentIndex
            || {
        // These operands are lambdas run only when every earlier check is false, so distance and
        // age are computed only against a stored position.
        FloatArray(1).also { distance -> Location.distanceBetween(latitude, longitude, this.latitude, this.longitude, distance) }
    }().max() > UPDATE_THRESHOLD_METERS
            || {System.currentTimeMillis() - fetchedAtMillis > CACHE_TTL_MILLIS}()

    companion object {
        private val CACHE_TTL_MILLIS = TimeUnit.MINUTES.toMillis(10)
        private const val UPDATE_THRESHOLD_METERS = 10_000.0
    }
}
