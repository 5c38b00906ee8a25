package app.flow2

import app.data.DataSource
import app.weather.prefs.WeatherMapPreferences

class RadarLayerLoader(
    private val source: DataSource,
    private val layer: WeatherMapPreferences,
    private val repository: MapSettingsRepository2
) {
    suspend fun load() {
        // Store the layer, then publish the repository's current value
        val transform = MapView(layer, null)
        E7.g_2.k(source, transform)
        val updateFlow = repository.updateFlow
        // The read runs only after the call above returns, so the emitted value cannot predate it.
        val mapViewCache = repository.read2()
        updateFlow.emit(mapViewCache)
    }
}
