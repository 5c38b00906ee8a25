/*
 * Bridges a location listener to a suspended coroutine, turning the first callback into the
 * coroutine's result.
 */
package app.weather.loader

import android.location.Location
import android.util.Log
import androidx.core.location.LocationListenerCompat
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes a location request's coroutine once: with the first fix, or with null when the provider goes off. */
class LocationListenerAdapter(
    val providerName: String,
    val locationRequestType: Int,
    private val continuation: Continuation<Location?>
) : LocationListenerCompat {
    private var resumed = false

    private fun resume(location: Location?) {
        // The flag is checked and set under the lock, so concurrent callbacks resume at most once,
        // since a second resume throws IllegalStateException; the resume itself runs outside the
        // lock.
        synchronized(this) {
            if (resumed) return
            resumed = true
        }
        continuation.resume(location)
    }

    override fun onLocationChanged(location: Location) {
        Log.i(LocationListenerAdapter::class.java.name, "onLocationChanged($providerName)")
        resume(location)
    }

    override fun onProviderDisabled(provider: String) {
        resume(null)
    }
}
