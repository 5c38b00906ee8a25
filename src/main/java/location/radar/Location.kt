/*
 * Wraps a LatLng as a LocationEvent published by the radar view model.
 */
package location.radar

import com.google.android.gms.maps.model.LatLng

internal data class Location(val latLng: LatLng) : LocationEvent()
