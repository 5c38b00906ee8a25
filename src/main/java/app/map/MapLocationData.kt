/*
 * A map point together with mutable weather-loading state: the loading, loaded and error flags,
 * the fetched WeatherData and its load time.
 */
package app.map

import app.weather.model.WeatherData
import com.google.android.gms.maps.model.LatLng

data class MapLocationData(
  val id: String,
  val name: String,
  val location: LatLng,
  val type: String = "POI",
  val population: Int,
  var isLoading: Boolean = true,
  var isLoaded: Boolean = false,
  var isLoadError: Boolean = false,
  var weather: WeatherData? = null,
  var loadedTimeInMillis: Long = -1,
  var weatherProvider: String? = null,
  var isAirQualityEnabled: Boolean = false,
  val locationAltitudeInMeters: Int? = null
)
