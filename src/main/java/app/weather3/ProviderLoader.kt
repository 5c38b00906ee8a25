/*
 * Pushes a loaded location and weather result into the watch face service and decides whether the
 * renderer must redraw its location area itself. isWeatherProviderReady is set to false whenever a
 * location is handed to the service and stays true otherwise. It carries that outcome from the
 * location step through the weather step to the final redraw. When no location came in but the
 * weather provider knows its geo place, a location is built from that place instead.
 */
package app.weather3

import android.util.Log
import app.weather.model.LocationData
import app.weather.model.WeatherData
import kotlin.jvm.internal.Ref
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IGeoPlace
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider

internal class ProviderLoader(
    private val locRef: Ref.ObjectRef<LocationData?>,
    private val providerRef: Ref.ObjectRef<WeatherData?>,
    private val service: AbstractWatchFaceService
) {
    fun run() {
        val locationDetails = if (locRef.element != null) "" else null
        Log.i(
            AbstractWatchFaceService::class.java.name,
            "loadDataProviders() locationDetails:$locationDetails ${providerRef.element?.weatherProvider?.geoPlace}"
        )

        val location = locRef.element
        // Example: a null locRef leaves the flag true here, which lets the weather step below try
        // the provider's geo place.
        if (location != null && location.hasLocation()) {
            service.isWeatherProviderReady = false
            service.onWatchFaceLocationDetailsProviderUpdate(location)
        } else {
            service.isWeatherProviderReady = true
        }

        val weatherData = providerRef.element
        // isDataUpdatePending records whether usable weather arrived; it becomes true whenever
        // this result is null or has no data.
        if (weatherData != null && weatherData.hasData()) {
            service.isDataUpdatePending = false
            service.onWatchFaceWeatherProviderUpdate(weatherData)

            if (service.isWeatherProviderReady) {
                val provider: IWeatherProvider? = providerRef.element?.weatherProvider
                if (provider?.hasGeoPlace() == true) {
                    val geoPlace: IGeoPlace = provider.geoPlace
                    val loc = LocationData().apply {
                        adminArea = geoPlace.state
                        locality = geoPlace.cityName
                        city = null
                        countryName = geoPlace.countryName
                        countryCode = geoPlace.countryCode
                        thoroughfare = null
                        latitude = geoPlace.latitude
                        longitude = geoPlace.longitude
                        subLocality = null
                        geocoded = true
                        geocodeFailed = false
                        timestamp = System.currentTimeMillis()
                    }
                    // A place without a locality is dropped, which leaves the flag true so the
                    // redraw below still runs.
                    if (loc.hasLocality()) {
                        Log.i(AbstractWatchFaceService::class.java.name, "loadDataProviders() location:$loc")
                        service.isWeatherProviderReady = false
                        service.onWatchFaceLocationDetailsProviderUpdate(loc)
                    }
                }
            }
        } else {
            service.isDataUpdatePending = true
            Log.i(AbstractWatchFaceService::class.java.name, "onWatchFaceWeatherProviderUpdateError()")
        }

        // The flag is true here only when no location was passed on. In that case the renderer's
        // location data is marked dirty and its bitmapNoMapRef cleared before the redraw request.
        if (service.isWeatherProviderReady) {
            service.watchFaceRenderer?.let { renderer ->
                renderer.isLocationDataDirty = true
                renderer.bitmapNoMapRef = null
                renderer.invalidateSurface()
            }
        }
    }
}
