/*
 * Holds the last known coordinates and an optional callback, both filled by a
 * LocationListenerAdapter built around this same instance, and picks a provider name by what the
 * device has enabled. stopLocationUpdates clears the listening flag and the callback before
 * unregistering that one listener from the system LocationManager.
 */
package app.alerts

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.location.LocationManagerCompat

class LocationProvider(context: Context) {
  val context: Context
  var listening = false
  val locationListener: LocationListenerAdapter
  /**
   * NaN until the adapter receives a first fix; stopping updates leaves the last values in place.
   */
  var latitude = Double.NaN
  var longitude = Double.NaN
  var locationCallback: ((Location) -> Unit)? = null

  init {
    this.context = context
    val listenerAdapter = LocationListenerAdapter(this)
    this.locationListener = listenerAdapter
  }

  fun getLocationManager(): LocationManager {
    val systemService = context.getSystemService(Context.LOCATION_SERVICE)
    return systemService as LocationManager
  }

  // Prefers the fused provider (API 31+), then network, then GPS, else passive.
  val bestProvider: String
    get() {
      var providerName = "fused"
      // The || short-circuits, so below API 31 the fused check is never made and the search starts
      // at network even if a fused provider is enabled.
      if (Build.VERSION.SDK_INT < 31 || !getLocationManager().isProviderEnabled("fused")) {
        val locationManager = getLocationManager()
        providerName = "network"
        if (!locationManager.isProviderEnabled("network")) {
          providerName = if (getLocationManager().isProviderEnabled("gps")) "gps" else "passive"
        }
      }
      return providerName
    }

  fun stopLocationUpdates() {
    Log.i(LocationProvider::class.java.name, "stopLocationUpdatesUsingLocationManager()")
    listening = false
    locationCallback = null
    val manager = getLocationManager()
    LocationManagerCompat.removeUpdates(manager, locationListener)
  }
}
