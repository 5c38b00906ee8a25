/*
 * Saves one map layer setup into a preferences DataStore and then pushes the repository's freshly
 * read settings through its update flow. DataStore edit suspends until the write is committed, so
 * the read that follows runs after the new layer has been stored.
 */
package app.flow2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.weather.prefs.WeatherMapPreferences

internal class RadarLayerLoader(
    private val source: DataStore<Preferences>,
    private val layer: WeatherMapPreferences,
    private val repository: MapSettingsRepository2
) {
    suspend fun load() {
        // Store the layer, then publish the repository's current value
        source.edit { preferences -> WeatherMapPreferences.write(preferences, layer) }
        val updateFlow = repository.updateFlow
        val mapViewCache = repository.read()
        // Subscribers to the repository's update flow receive whatever read returned after the
        // edit.
        updateFlow.emit(mapViewCache)
    }
}
