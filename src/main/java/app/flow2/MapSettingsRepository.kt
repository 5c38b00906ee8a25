/*
 * Keeps an in-memory copy of the map settings, loads it from a Preferences DataStore, writes each
 * change back and then broadcasts the stored value on a shared flow. readSettings fills `settings`
 * from the store, using `defaults` as fallbacks, and applies the map preset only when the store
 * has no keys yet. Each setter compares one value with `settings` and, only when it differs, hands
 * a copy to emitSettings. emitSettings replaces `settings` at once, then writes and emits in a
 * background coroutine. Setters compare against whatever `settings` holds, so if readSettings has
 * not run yet they compare against the default hybrid layer. applyAppPreferences merges units,
 * subscription and refresh period from the application preferences and always writes.
 */
package app.flow2

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.prefs.ApplicationPreferences
import app.weather.prefs.WeatherMapPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * `source` serves both reads (readSettings, isDataEmpty) and every write made through
 * emitSettings.
 */
class MapSettingsRepository(val source: DataStore<Preferences>): SettingsWriter {

    /**
     * Used as the fallback for WeatherMapPreferences.map and for every applyPreset call; it is a
     * val and is never reassigned here.
     */
    val defaults = RadarLayers.defaultHybridLayer()
    /**
     * Starts from the same defaults as `defaults` but is a separate instance. It is replaced by
     * `readSettings` and by each setter that changes a value.
     */
    @Volatile
    var settings = RadarLayers.defaultHybridLayer()

    /**
     * A MutableSharedFlow built with default arguments has no replay and no buffer. Emit therefore
     * suspends until every current subscriber has taken the value. A value emitted while nothing
     * collects is dropped, and a late subscriber sees only later changes.
     */
    private val events = MutableSharedFlow<WeatherMapPreferences>()
    /**
     * This is the same object as `events` under a public name; collectors receive each settings
     * value only after its DataStore write has finished.
     */
    val eventFlow = events

    /**
     * Most setters below share this shape: log, compare one field with the current `settings`, and
     * copy only that field when it differs. Example: with zoomLevel 5, setZoomLevel(5) writes
     * nothing and sends no event, while setZoomLevel(7) stores a copy with 7 and later emits it.
     */
    override fun setZoomLevel(zoomLevel: Int) {
        Log.d(MapSettingsRepository::class.java.name, "zoomLevel($zoomLevel)")
        if (settings.zoomLevel != zoomLevel) {
            emitSettings(source, settings.copy(zoomLevel = zoomLevel))
        }
    }

    override fun setMapProvider(value: String) {
        Log.d(MapSettingsRepository::class.java.name, "mapProvider($value)")
        if (settings.mapProvider != value) {
            emitSettings(source, settings.copy(mapProvider = value))
        }
    }

    override fun setSatelliteOverlayOpacity(satelliteOverlayOpacity: Float) {
        Log.d(MapSettingsRepository::class.java.name, "satelliteOverlayOpacity($satelliteOverlayOpacity)")
        if (settings.satelliteOverlayOpacity != satelliteOverlayOpacity) {
            emitSettings(source, settings.copy(satelliteOverlayOpacity = satelliteOverlayOpacity))
        }
    }

    override fun setRadarSensitivityMode(radarSensitivityMode: Int) {
        Log.d(MapSettingsRepository::class.java.name, "radarSensitivityMode($radarSensitivityMode)")
        if (settings.radarSensitivityMode != radarSensitivityMode) {
            emitSettings(source, settings.copy(radarSensitivityMode = radarSensitivityMode))
        }
    }

    override fun setRadarOverlayOpacity(radarOverlayOpacity: Float) {
        Log.d(MapSettingsRepository::class.java.name, "radarOverlayOpacity($radarOverlayOpacity)")
        if (settings.radarOverlayOpacity != radarOverlayOpacity) {
            emitSettings(source, settings.copy(radarOverlayOpacity = radarOverlayOpacity))
        }
    }

    override fun setStormCellsEnabled(isStormCellsEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellsEnabled($isStormCellsEnabled)")
        if (settings.isStormCellsEnabled != isStormCellsEnabled) {
            emitSettings(source, settings.copy(isStormCellsEnabled = isStormCellsEnabled))
        }
    }

    override fun setStormCellThreatEnabled(isStormCellThreatEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellThreatEnabled($isStormCellThreatEnabled)")
        if (settings.isStormCellThreatEnabled != isStormCellThreatEnabled) {
            emitSettings(source, settings.copy(isStormCellThreatEnabled = isStormCellThreatEnabled))
        }
    }

    override fun setTropicalCyclonesEnabled(isTropicalCyclonesEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isTropicalCyclonesEnabled($isTropicalCyclonesEnabled)")
        if (settings.isTropicalCyclonesEnabled != isTropicalCyclonesEnabled) {
            emitSettings(source, settings.copy(isTropicalCyclonesEnabled = isTropicalCyclonesEnabled))
        }
    }

    override fun setFiresEnabled(isFiresEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isFiresEnabled($isFiresEnabled)")
        if (settings.isFiresEnabled != isFiresEnabled) {
            emitSettings(source, settings.copy(isFiresEnabled = isFiresEnabled))
        }
    }

    override fun setTropicalCycloneForecastConeEnabled(isTropicalCycloneForecastConeEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isTropicalCycloneForecastConeEnabled($isTropicalCycloneForecastConeEnabled)")
        if (settings.isTropicalCycloneForecastConeEnabled != isTropicalCycloneForecastConeEnabled) {
            emitSettings(source, settings.copy(isTropicalCycloneForecastConeEnabled = isTropicalCycloneForecastConeEnabled))
        }
    }

    override fun setStormCellForecastConeEnabled(isStormCellForecastConeEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellForecastConeEnabled($isStormCellForecastConeEnabled)")
        if (settings.isStormCellForecastConeEnabled != isStormCellForecastConeEnabled) {
            emitSettings(source, settings.copy(isStormCellForecastConeEnabled = isStormCellForecastConeEnabled))
        }
    }

    override fun setStormCellForecastPathEnabled(isStormCellForecastPathEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellForecastPathEnabled($isStormCellForecastPathEnabled)")
        if (settings.isStormCellForecastPathEnabled != isStormCellForecastPathEnabled) {
            emitSettings(source, settings.copy(isStormCellForecastPathEnabled = isStormCellForecastPathEnabled))
        }
    }

    override fun setStormCellRotatingEnabled(isStormCellRotatingEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellRotatingEnabled($isStormCellRotatingEnabled)")
        if (settings.isStormCellRotatingEnabled != isStormCellRotatingEnabled) {
            emitSettings(source, settings.copy(isStormCellRotatingEnabled = isStormCellRotatingEnabled))
        }
    }

    override fun setTropicalCycloneLabelEnabled(isTropicalCycloneLabelEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isTropicalCycloneLabelEnabled($isTropicalCycloneLabelEnabled)")
        if (settings.isTropicalCycloneLabelEnabled != isTropicalCycloneLabelEnabled) {
            emitSettings(source, settings.copy(isTropicalCycloneLabelEnabled = isTropicalCycloneLabelEnabled))
        }
    }

    override fun setSatelliteOverlayEnabled(isSatelliteOverlayEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isSatelliteOverlayEnabled($isSatelliteOverlayEnabled)")
        if (settings.isSatelliteOverlayEnabled != isSatelliteOverlayEnabled) {
            emitSettings(source, settings.copy(isSatelliteOverlayEnabled = isSatelliteOverlayEnabled))
        }
    }

    /**
     * The value is nullable. Passing null while the field is already null counts as unchanged and
     * does nothing; passing null while the field holds a mode writes a copy with the mode cleared.
     */
    override fun setStormCellForecastPathMode(stormCellForecastPathMode: String?) {
        Log.d(MapSettingsRepository::class.java.name, "stormCellForecastPathMode($stormCellForecastPathMode)")
        if (settings.stormCellForecastPathMode != stormCellForecastPathMode) {
            emitSettings(source, settings.copy(stormCellForecastPathMode = stormCellForecastPathMode))
        }
    }

    override fun setVelroTroColorMode(value: String) {
        Log.d(MapSettingsRepository::class.java.name, "velroTroColorMode($value)")
        if (settings.velroTroColorMode != value) {
            emitSettings(source, settings.copy(velroTroColorMode = value))
        }
    }

    override fun setStormCellHailEnabled(isStormCellHailEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellHailEnabled($isStormCellHailEnabled)")
        if (settings.isStormCellHailEnabled != isStormCellHailEnabled) {
            emitSettings(source, settings.copy(isStormCellHailEnabled = isStormCellHailEnabled))
        }
    }

    override fun setStormCellTornadoEnabled(isStormCellTornadoEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellTornadoEnabled($isStormCellTornadoEnabled)")
        if (settings.isStormCellTornadoEnabled != isStormCellTornadoEnabled) {
            emitSettings(source, settings.copy(isStormCellTornadoEnabled = isStormCellTornadoEnabled))
        }
    }

    override fun setStormCellMovementSpeedEnabled(isStormCellMovementSpeedEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellMovementSpeedEnabled($isStormCellMovementSpeedEnabled)")
        if (settings.isStormCellMovementSpeedEnabled != isStormCellMovementSpeedEnabled) {
            emitSettings(source, settings.copy(isStormCellMovementSpeedEnabled = isStormCellMovementSpeedEnabled))
        }
    }

    override fun setStormCellNotThreatEnabled(isStormCellNotThreatEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isStormCellNotThreatEnabled($isStormCellNotThreatEnabled)")
        if (settings.isStormCellNotThreatEnabled != isStormCellNotThreatEnabled) {
            emitSettings(source, settings.copy(isStormCellNotThreatEnabled = isStormCellNotThreatEnabled))
        }
    }

    override fun setLargeFiresEnabled(isLargeFiresEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isLargeFiresEnabled($isLargeFiresEnabled)")
        if (settings.isLargeFiresEnabled != isLargeFiresEnabled) {
            emitSettings(source, settings.copy(isLargeFiresEnabled = isLargeFiresEnabled))
        }
    }

    override fun setSmallFiresEnabled(isSmallFiresEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isSmallFiresEnabled($isSmallFiresEnabled)")
        if (settings.isSmallFiresEnabled != isSmallFiresEnabled) {
            emitSettings(source, settings.copy(isSmallFiresEnabled = isSmallFiresEnabled))
        }
    }

    override fun setMediumFiresEnabled(isMediumFiresEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isMediumFiresEnabled($isMediumFiresEnabled)")
        if (settings.isMediumFiresEnabled != isMediumFiresEnabled) {
            emitSettings(source, settings.copy(isMediumFiresEnabled = isMediumFiresEnabled))
        }
    }

    override fun setExtraLargeFiresEnabled(isExtraLargeFiresEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isExtraLargeFiresEnabled($isExtraLargeFiresEnabled)")
        if (settings.isExtraLargeFiresEnabled != isExtraLargeFiresEnabled) {
            emitSettings(source, settings.copy(isExtraLargeFiresEnabled = isExtraLargeFiresEnabled))
        }
    }

    override fun setGiantFiresEnabled(isGiantFiresEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isGiantFiresEnabled($isGiantFiresEnabled)")
        if (settings.isGiantFiresEnabled != isGiantFiresEnabled) {
            emitSettings(source, settings.copy(isGiantFiresEnabled = isGiantFiresEnabled))
        }
    }

    override fun setMapWeatherWidgetEnabled(isMapWeatherWidgetEnabled: Boolean) {
        Log.d(MapSettingsRepository::class.java.name, "isMapWeatherWidgetEnabled($isMapWeatherWidgetEnabled)")
        if (settings.isMapWeatherWidgetEnabled != isMapWeatherWidgetEnabled) {
            emitSettings(source, settings.copy(isMapWeatherWidgetEnabled = isMapWeatherWidgetEnabled))
        }
    }

    override fun setWeatherWidgetPreset(value: String) {
        Log.d(MapSettingsRepository::class.java.name, "weatherWidgetPreset($value)")
        // If the preset equals the current one while the widget is disabled, nothing is written,
        // so the widget stays off.
        if (settings.weatherWidgetPreset != value) {
            // Choosing a preset also turns the widget on
            emitSettings(source, settings.copy(weatherWidgetPreset = value, isMapWeatherWidgetEnabled = true))
        }
    }

    override fun setMapPreset(mapPreset: Int) {
        Log.d(MapSettingsRepository::class.java.name, "mapPreset($mapPreset)")
        if (settings.mapPreset != mapPreset) {
            // `settings` is assigned here right away, before the write. Later setters therefore
            // already see the new preset and the layers the preset applied.
            settings = settings.copy(mapPreset = mapPreset)
            // applyPreset receives the copy that already carries the new mapPreset, together with
            // `defaults`, and its result is the state that gets stored and emitted.
            settings = RadarLayers.applyPreset(mapPreset, settings, defaults)
            // emitSettings assigns the same object to `settings` again and then starts the
            // background write.
            emitSettings(source, settings)
        }
    }

    /**
     * Both values are checked against the running `updated`, so one call writes and emits at most
     * once. Example: a new layer with the same provider gives one write with only the layer
     * changed; the same layer and provider give no write. Null is compared like any other value,
     * so passing null clears a field that was set.
     */
    override fun setRadarLayerPreset(radarProvider: String?, radarLayer: String?) {
        Log.d(MapSettingsRepository::class.java.name, "radarLayerPreset($radarProvider, $radarLayer)")
        var updated = settings
        var isChanged = false
        if (updated.radarLayer != radarLayer) {
            updated = updated.copy(radarLayer = radarLayer)
            isChanged = true
        }
        if (updated.radarProvider != radarProvider) {
            updated = updated.copy(radarProvider = radarProvider)
            isChanged = true
        }
        if (isChanged) {
            emitSettings(source, updated)
        }
    }

    /**
     * Unlike the setters, this makes no comparison. It always assigns `settings`, reapplies the
     * current map preset and writes and emits, even when no value differs.
     */
    fun applyAppPreferences(appPreferences: ApplicationPreferences) {
        Log.d(MapSettingsRepository::class.java.name, "copyFrom() $appPreferences")
        val mapPreferences = settings
        // Subscribers refresh more often; the RainViewer radar gets a slower rate
        val updatePeriod = if (appPreferences.hasSubscription) {
            // Example: subscribed with radarProvider "RainViewer-Radar" gives 10; subscribed with
            // any other provider gives 2; not subscribed gives 60 whatever the provider. Only the
            // provider held at this moment is used, so a later setRadarLayerPreset does not
            // recompute this value.
            if (mapPreferences.radarProvider == "RainViewer-Radar") 10L else 2L
        } else {
            60L
        }
        settings = mapPreferences.copy(hasSubscription = appPreferences.hasSubscription,
            radarLayerCacheInMinutes = updatePeriod,
            isTemperatureInC = appPreferences.isTemperatureUnitsMetric,
            isTimeFormat24h = appPreferences.isTimeFormat24h, isDistanceInMeters = appPreferences.isDistanceUnitsMetric,
            pressureUnit = appPreferences.pressureUnit, windSpeedUnit = appPreferences.windSpeedUnit)
        // The preset runs after the subscription and unit fields are copied in, so applyPreset
        // sees them. It uses the mapPreset already held rather than one passed in.
        settings = RadarLayers.applyPreset(settings.mapPreset, settings, defaults)
        emitSettings(source, settings)
    }

    /**
     * firstOrNull takes a single snapshot of the store. It yields null when the flow ends without
     * a value, and both null and a map with no keys count as empty.
     */
    private suspend fun isDataEmpty(dataSource: DataStore<Preferences>): Boolean {
        val keys = dataSource.data.map { preferences -> preferences.asMap().keys }.firstOrNull()
        return keys == null || keys.isEmpty()
    }

    /**
     * Call this before relying on the setters, so that their comparisons use stored values.
     * Emptiness is checked first with its own read of `data`, and a second snapshot is then mapped
     * with `defaults`. Nothing is written or emitted here; the result replaces `settings` and is
     * returned.
     */
    suspend fun readSettings(): WeatherMapPreferences {
        val isEmpty = isDataEmpty(source)
        settings = source.data.map { preferences ->
            WeatherMapPreferences.map(preferences, defaults)
        }.first()
        // The preset is applied only when the store had no keys. Otherwise the stored values are
        // taken as they are, without the preset being reapplied.
        if (isEmpty) {
            settings = RadarLayers.applyPreset(settings.mapPreset, settings, defaults)
        }
        Log.d(MapSettingsRepository::class.java.name, "read() $settings")
        return settings
    }

    /**
     * Runs the write on the IO dispatcher and returns at once. `settings` changes at once, so a
     * later setter builds on it, and each write stores the settings it was given. The event is
     * sent only after `edit` finishes. If the edit throws, no event is sent.
     */
    private fun emitSettings(dataSource: DataStore<Preferences>, settings: WeatherMapPreferences) {
        // The parameter named `settings` shadows the property, so the qualifier is needed to
        // assign the property rather than the parameter.
        this@MapSettingsRepository.settings = settings
        // A coroutine in GlobalScope is not cancelled together with any owner of this repository.
        // The write and the emit run to the end even after the caller has gone.
        GlobalScope.launch(Dispatchers.IO) {
            // WeatherMapPreferences.write fills the mutable preferences inside `edit`, and
            // DataStore commits everything changed in that block as one update.
            dataSource.edit { preferences ->
                WeatherMapPreferences.write(preferences, settings)
            }
            // This runs in the background coroutine, so a slow collector delays only this
            // coroutine and never the setter that started it.
            events.emit(settings)
        }
    }
}
