package app.map.overlay

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NearbyLoadJob(
    private val host: WeatherMapPresenter,
    private val center: LatLng
) {
    /**
     * Both are converted before use: 30 s becomes 30000 ms and 100 km becomes 100000 m.
     */
    private val timeoutSec = 30
    private val maxRadius = 100

    suspend fun run() = withContext(Dispatchers.IO) {
        PoiFetchCoroutine(
            host = host,
            center = center,
            timeout = timeoutSec * 1000,
            rangeInMeters = maxRadius * 1000,
            onSuccess = host.onSuccess
        ).run()
    }
}
