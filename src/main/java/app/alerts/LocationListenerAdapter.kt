/*
 * Forwards each location fix from the platform to a LocationProvider, overwriting its stored
 * latitude and longitude first and then handing the fix to the provider's current callback, if
 * any.
 */
package app.alerts

import android.location.Location
import android.util.Log
import androidx.core.location.LocationListenerCompat

class LocationListenerAdapter(val locationProvider: LocationProvider) : LocationListenerCompat {
  override fun onLocationChanged(location: Location) {
    Log.i(LocationProvider::class.java.name, "LocationListenerCompat($location)")
    locationProvider.latitude = location.getLatitude()
    locationProvider.longitude = location.getLongitude()
    val callback: ((Location) -> Unit)? = locationProvider.locationCallback
    callback?.invoke(location)
  }
}
