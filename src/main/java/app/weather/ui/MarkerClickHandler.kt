/*
 * Reports the markerIndex fixed at construction to onSelectedMarker on any click, ignoring the
 * Marker passed in, and returns true.
 */
package app.weather.ui

import com.google.android.gms.maps.model.Marker

class MarkerClickHandler(
    private val markerIndex: Int,
    private val onSelectedMarker: (Int) -> Unit
) : (Marker) -> Boolean {
    override fun invoke(marker: Marker): Boolean {
        onSelectedMarker(markerIndex)
        return true
    }
}
