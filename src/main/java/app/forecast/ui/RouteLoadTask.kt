/*
 * For a tapped LatLng, loads nearby route data once per controller. While the controller is not
 * yet initialized, it shows an uppercase status, sets the flag, clears the renderer's overlay and
 * tornado data, redraws, and then runs NearbyLoadJob on the IO dispatcher. While initialized stays
 * true, later calls return without doing anything.
 */
package app.forecast.ui

import app.map.overlay.NearbyLoadJob
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

/** The road weather of a tapped point, run in the map's coroutine. */
fun VelroTroLoader(activity: WeatherMapActivity, latLng: LatLng): suspend CoroutineScope.() -> Unit = { RouteLoadTask(activity, latLng).run() }

internal class RouteLoadTask(
    private val activity: WeatherMapActivity,
    private val latLng: LatLng
) {

    suspend fun run() {

        // With no controller there is nothing to load into, so the task ends quietly.
        val presenter =
            activity.mapController ?: return

        if (
            !presenter.initialized
        ) {

            presenter.onStatusChanged(
                "Loading routes"
                    .uppercase()
            )

            // The flag is set before the slow load starts, so a tap that arrives during loading
            // skips this block and does not start a second job.
            presenter.initialized = true

            presenter.mapRenderer?.let {

                it.overlayData =
                    null

                it.tornadoItems =
                    null
            }

            presenter.onUpdate()

            // run suspends until NearbyLoadJob.run returns, and that call is kept off the main
            // thread.
            withContext(
                Dispatchers.IO
            ) {

                NearbyLoadJob(
                    presenter,
                    latLng
                ).run()
            }
        }
    }
}
