/*
 * Holds an in-memory snapshot of the weather map settings and persists it through a Preferences
 * DataStore. read loads the snapshot from the store's first emission, filling gaps from
 * defaultState, and applies the stored preset when the store was empty. Each setter compares its
 * argument with the snapshot and returns early when they match; otherwise it stores a copy with
 * the new value and passes that copy to write. write launches a background coroutine that runs
 * RadarLayerLoader with the snapshot and this repository, and it returns at once. read should run
 * before any setter, because until then the comparisons use RadarLayers.defaultHybridLayer()
 * rather than the stored values.
 */
package app.flow2

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.map
import app.prefs.ApplicationPreferences
import app.weather.prefs.WeatherMapPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Repository for accessing [WeatherMapPreferences].
 */
internal class MapSettingsRepository2(
    private val dataStore: DataStore<Preferences>
) : SettingsWriter {
    /**
     * Serves as the fallback in read() and as the source of preset values whenever applyPreset
     * runs.
     */
    internal val defaultState = RadarLayers.defaultHybridLayer()
    /**
     * Every setter compares against this cached snapshot. The setters reassign it when a value
     * changes, as do read and copyFrom.
     */
    private var state: WeatherMapPreferences = RadarLayers.defaultHybridLayer()
    /**
     * Built with the MutableSharedFlow defaults, which means no replay and no extra buffer, so a
     * collector only sees values emitted after it subscribes.
     */
    internal val updateFlow = MutableSharedFlow<WeatherMapPreferences>()
    /**
     * Exposes the same mutable instance rather than a read-only view, so holders of updates can
     * emit into it as well as collect from it.
     */
    val updates = updateFlow

    /**
     * Suspends until the DataStore produces its first value, then reassigns the cached snapshot
     * and returns it.
     */
    suspend fun read(): WeatherMapPreferences {
        // Emptiness is checked before mapping, because the mapped result is always a full
        // WeatherMapPreferences with defaults filled in and cannot show whether anything was
        // stored.
        val isDataEmpty = RadarLayers.isDataEmpty(dataStore)
        val mappedFlow = dataStore.data.map { preferences -> WeatherMapPreferences.map(preferences, defaultState) }
        // first() takes a single emission and stops collecting, so later edits to the store do not
        // refresh state unless read is called again.
        state = mappedFlow.first()
        // For a store with nothing in it, the preset named by the mapped state's own mapPreset is
        // applied, with defaultState as the source of preset values, so a first launch starts from
        // a fully applied preset.
        if (isDataEmpty) {
            state = RadarLayers.applyPreset(
                state.mapPreset,
                state,
                defaultState
            )
        }
        Log.d(this.javaClass.name, "read() $state")
        return state
    }

    override fun setMapWeatherWidgetEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isMapWeatherWidgetEnabled($value)")
        // The local val shadows the property, so the comparison and the copy both read one
        // snapshot even though the property is reassigned below; every single-field setter follows
        // this pattern.
        val state = state
        // A repeated call with the current value returns here, so it neither replaces the snapshot
        // nor launches a write.
        if (state.isMapWeatherWidgetEnabled == value) {
            return
        }
        // The copy is cached in this.state and passed to write().
        this.state = state.copy(isMapWeatherWidgetEnabled = value)
        write(dataStore, this.state)
    }

    override fun setWeatherWidgetPreset(value: String) {
        Log.d(this.javaClass.name, "weatherWidgetPreset($value)")
        val state = state
        if (state.weatherWidgetPreset == value) {
            return
        }
        this.state = state.copy(weatherWidgetPreset = value)
        write(dataStore, this.state)
    }

    override fun setSatelliteOverlayOpacity(value: Float) {
        Log.d(this.javaClass.name, "satelliteOverlayOpacity($value)")
        val state = state
        if (state.satelliteOverlayOpacity == value) {
            return
        }
        this.state = state.copy(satelliteOverlayOpacity = value)
        write(dataStore, this.state)
    }

    override fun setGiantFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isGiantFiresEnabled($value)")
        val state = state
        if (state.isGiantFiresEnabled == value) {
            return
        }
        this.state = state.copy(isGiantFiresEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellNotThreatEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellNotThreatEnabled($value)")
        val state = state
        if (state.isStormCellNotThreatEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellNotThreatEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellThreatEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellThreatEnabled($value)")
        val state = state
        if (state.isStormCellThreatEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellThreatEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellsEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellsEnabled($value)")
        val state = state
        if (state.isStormCellsEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellsEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellForecastPathEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellForecastPathEnabled($value)")
        val state = state
        if (state.isStormCellForecastPathEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellForecastPathEnabled = value)
        write(dataStore, this.state)
    }

    override fun setMapProvider(value: String) {
        Log.d(this.javaClass.name, "mapProvider($value)")
        val state = state
        if (state.mapProvider == value) {
            return
        }
        this.state = state.copy(mapProvider = value)
        write(dataStore, this.state)
    }

    override fun setRadarOverlayOpacity(value: Float) {
        Log.d(this.javaClass.name, "radarOverlayOpacity($value)")
        val state = state
        if (state.radarOverlayOpacity == value) {
            return
        }
        this.state = state.copy(radarOverlayOpacity = value)
        write(dataStore, this.state)
    }

    override fun setExtraLargeFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isExtraLargeFiresEnabled($value)")
        val state = state
        if (state.isExtraLargeFiresEnabled == value) {
            return
        }
        this.state = state.copy(isExtraLargeFiresEnabled = value)
        write(dataStore, this.state)
    }

    override fun setFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isFiresEnabled($value)")
        val state = state
        if (state.isFiresEnabled == value) {
            return
        }
        this.state = state.copy(isFiresEnabled = value)
        write(dataStore, this.state)
    }

    override fun setSmallFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isSmallFiresEnabled($value)")
        val state = state
        if (state.isSmallFiresEnabled == value) {
            return
        }
        this.state = state.copy(isSmallFiresEnabled = value)
        write(dataStore, this.state)
    }

    override fun setRadarSensitivityMode(value: Int) {
        Log.d(this.javaClass.name, "radarSensitivityMode($value)")
        val state = state
        if (state.radarSensitivityMode == value) {
            return
        }
        this.state = state.copy(radarSensitivityMode = value)
        write(dataStore, this.state)
    }

    override fun setLargeFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isLargeFiresEnabled($value)")
        val state = state
        if (state.isLargeFiresEnabled == value) {
            return
        }
        this.state = state.copy(isLargeFiresEnabled = value)
        write(dataStore, this.state)
    }

    override fun setMediumFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isMediumFiresEnabled($value)")
        val state = state
        if (state.isMediumFiresEnabled == value) {
            return
        }
        this.state = state.copy(isMediumFiresEnabled = value)
        write(dataStore, this.state)
    }

    override fun setZoomLevel(value: Int) {
        Log.d(this.javaClass.name, "zoomLevel($value)")
        val state = state
        if (state.zoomLevel == value) {
            return
        }
        this.state = state.copy(zoomLevel = value)
        write(dataStore, this.state)
    }

    override fun setVelroTroColorMode(value: String) {
        Log.d(this.javaClass.name, "velroTroColorMode($value)")
        val state = state
        if (state.velroTroColorMode == value) {
            return
        }
        this.state = state.copy(velroTroColorMode = value)
        write(dataStore, this.state)
    }

    /**
     * Unlike the other single-field setters, a changed preset also rewrites whatever fields
     * RadarLayers.applyPreset derives from it, and still issues only one write.
     */
    override fun setMapPreset(value: Int) {
        Log.d(this.javaClass.name, "mapPreset($value)")
        val state = state
        if (state.mapPreset == value) {
            return
        }
        // mapPreset is set first so that the state handed to applyPreset already carries the new
        // preset; the write below persists the result of applyPreset, not this intermediate copy.
        this.state = state.copy(mapPreset = value)
        this.state = RadarLayers.applyPreset(
            value,
            this.state,
            defaultState
        )
        write(dataStore, this.state)
    }

    override fun setStormCellRotatingEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellRotatingEnabled($value)")
        val state = state
        if (state.isStormCellRotatingEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellRotatingEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellMovementSpeedEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellMovementSpeedEnabled($value)")
        val state = state
        if (state.isStormCellMovementSpeedEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellMovementSpeedEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellHailEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellHailEnabled($value)")
        val state = state
        if (state.isStormCellHailEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellHailEnabled = value)
        write(dataStore, this.state)
    }

    /**
     * Updates two nullable fields together and uses value as a changed flag. For example, the same
     * layer with a new provider gives one copy and one write, and both unchanged gives no write.
     */
    override fun setRadarLayerPreset(provider: String?, layer: String?) {
        Log.d(this.javaClass.name, "radarLayerPreset($provider, $layer)")
        // Declared var because it may be copied twice, once per changed field, before being
        // published to this.state.
        var state = state
        var value = false
        if (state.radarLayer != layer) {
            state = state.copy(radarLayer = layer)
            value = true
        }
        if (state.radarProvider != provider) {
            state = state.copy(radarProvider = provider)
            value = true
        }
        // The snapshot is published and persisted once, even when both fields changed, so no write
        // ever carries only half of the pair.
        if (value) {
            this.state = state
            write(dataStore, state)
        }
    }

    /**
     * Null is a valid value here and is compared like any other, so setting null twice writes only
     * once.
     */
    override fun setStormCellForecastPathMode(value: String?) {
        Log.d(this.javaClass.name, "stormCellForecastPathMode($value)")
        val state = state
        if (state.stormCellForecastPathMode == value) {
            return
        }
        this.state = state.copy(stormCellForecastPathMode = value)
        write(dataStore, this.state)
    }

    override fun setTropicalCyclonesEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isTropicalCyclonesEnabled($value)")
        val state = state
        if (state.isTropicalCyclonesEnabled == value) {
            return
        }
        this.state = state.copy(isTropicalCyclonesEnabled = value)
        write(dataStore, this.state)
    }

    override fun setTropicalCycloneLabelEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isTropicalCycloneLabelEnabled($value)")
        val state = state
        if (state.isTropicalCycloneLabelEnabled == value) {
            return
        }
        this.state = state.copy(isTropicalCycloneLabelEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellForecastConeEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellForecastConeEnabled($value)")
        val state = state
        if (state.isStormCellForecastConeEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellForecastConeEnabled = value)
        write(dataStore, this.state)
    }

    override fun setSatelliteOverlayEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isSatelliteOverlayEnabled($value)")
        val state = state
        if (state.isSatelliteOverlayEnabled == value) {
            return
        }
        this.state = state.copy(isSatelliteOverlayEnabled = value)
        write(dataStore, this.state)
    }

    override fun setTropicalCycloneForecastConeEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isTropicalCycloneForecastConeEnabled($value)")
        val state = state
        if (state.isTropicalCycloneForecastConeEnabled == value) {
            return
        }
        this.state = state.copy(isTropicalCycloneForecastConeEnabled = value)
        write(dataStore, this.state)
    }

    override fun setStormCellTornadoEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellTornadoEnabled($value)")
        val state = state
        if (state.isStormCellTornadoEnabled == value) {
            return
        }
        this.state = state.copy(isStormCellTornadoEnabled = value)
        write(dataStore, this.state)
    }

    /**
     * Unlike the setters, this has no equality check, so every call replaces the snapshot and
     * launches a write, even when nothing changed.
     */
    internal fun copyFrom(preferences: ApplicationPreferences) {
        Log.d(this.javaClass.name, "copyFrom() $preferences")
        // radarProvider is read from the current snapshot, so the cache duration depends on
        // whether setRadarLayerPreset or read ran before this call.
        val state = state
        // Cache duration in minutes. A subscriber on "RainViewer-Radar" gets 10, a subscriber on
        // any other provider (including null) gets 2, and a non-subscriber gets 60 whatever the
        // provider.
        val value =
            if (preferences.hasSubscription) {
                // An exact, case-sensitive string match, so any other spelling of the provider
                // falls to the 2-minute branch.
                if (state.radarProvider == "RainViewer-Radar") 10L else 2L
            } else {
                60L
            }
        // Only the listed fields are taken from ApplicationPreferences; every other setting keeps
        // its value from the snapshot.
        this.state = state.copy(
            hasSubscription = preferences.hasSubscription,
            zoomLevel = preferences.mapZoom,
            radarLayerCacheInMinutes = value,
            isTemperatureInC = preferences.isTemperatureUnitsMetric,
            isTimeFormat24h = preferences.isTimeFormat24h,
            isDistanceInMeters = preferences.isDistanceUnitsMetric,
            pressureUnit = preferences.pressureUnit,
            windSpeedUnit = preferences.windSpeedUnit
        )
        write(dataStore, this.state)
    }

    /**
     * Every caller in this class passes this.dataStore as dataSource. The state argument is
     * evaluated at call time, so the launched work keeps that snapshot even if a later setter
     * reassigns this.state before the coroutine runs.
     */
    private fun write(dataSource: DataStore<Preferences>, state: WeatherMapPreferences) {
        // Persisting runs in the background on the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO) { RadarLayerLoader(dataSource, state, this@MapSettingsRepository2).load() }
    }
}
