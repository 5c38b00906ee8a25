package app.map.overlay

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NearbyLoadJob(
    private val host: WeatherMapPresenter,
    private val center: LatLng
) {
    /**
     * The places are looked for between these two distances in km from the center (in metres below).
     */
    private val timeoutSec = 30
    private val maxRadius = 100

    // The places' routes and weather load once they are found; withContext waits for both.
    suspend fun run() = withContext(Dispatchers.IO) {
        PoiFetchCoroutine(
            viewModel = host,
            location = center,
            zoomFrom = timeoutSec * 1000,
            zoomTo = maxRadius * 1000,
            callback = { MarkerUpdateJob(host, center, it).run() }
        )
    }
}
