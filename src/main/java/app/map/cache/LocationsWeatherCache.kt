/*
 * Keeps map places in a copy-on-write list that readers can filter while loads update the entries,
 * and fetches each place's weather on an IO scope. The onUpdate callback is how the caller learns
 * that a place has changed.
 */
package app.map.cache

import android.content.Context
import app.map.MapLocationData
import app.weather.source.LocationsWeatherSource
import com.google.android.gms.maps.model.LatLngBounds
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The map's places (the user's locations and the cities shown as weather widgets) with their
 * weather, each kept for maxAgeInMinutes before it is loaded again.
 */
class LocationsWeatherCache(
    val context: Context,
    val source: LocationsWeatherSource,
    val maxAgeInMinutes: Long
) {
    val locations: MutableList<MapLocationData> = CopyOnWriteArrayList()
    /**
     * SupervisorJob keeps one failing load from cancelling the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The user's locations inside the bounds, and the cities as well when includePois is set, at most limit of them. */
    fun getLocations(includePois: Boolean, bounds: LatLngBounds?, limit: Int): List<MapLocationData> =
        locations.filter { (includePois || it.type == "LOCATION") && (bounds == null || bounds.contains(it.location)) }.take(limit)

    /** Loads the place's weather unless a fresh one is held; onUpdate runs on the main thread once it is in. */
    fun loadWeather(location: MapLocationData, provider: String, onUpdate: () -> Unit) {
        val age = System.currentTimeMillis() - location.loadedTimeInMillis
        // Skips only when the place is loaded, from the same provider and younger than the max
        // age; with 30 minutes the limit is 1_800_000 ms, so a place loaded 20 minutes ago is
        // kept.
        if (location.isLoaded && location.weatherProvider == provider && age < maxAgeInMinutes * 60_000) return
        // Set on the calling thread, before the coroutine starts.
        location.isLoading = true
        scope.launch {
            val weather = source.load(context, provider, location.location.latitude, location.location.longitude, maxAgeInMinutes)
            // On failure the previous weather stays, rather than being cleared.
            location.weather = weather ?: location.weather
            location.weatherProvider = provider
            location.isLoading = false
            location.isLoaded = weather != null
            location.isLoadError = weather == null
            location.loadedTimeInMillis = System.currentTimeMillis()
            // The callback hops to the main thread, so it may touch views.
            withContext(Dispatchers.Main) { onUpdate() }
        }
    }
}
