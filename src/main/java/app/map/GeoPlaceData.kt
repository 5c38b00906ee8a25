/*
 * Immutable record of a named place with coordinates, population and timezone.
 */
package app.map

import com.google.android.gms.maps.model.LatLng

data class GeoPlaceData(
  val id: Int,
  val name: String,
  val location: LatLng,
  val population: Int,
  val timezone: String
)
