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
     * Every setter compares against this cached snapshot. Only setZoomLevel, setMapPreset, read
     * and copyFrom reassign it in this file.
     */
    private var state: WeatherMapPreferences = RadarLayers.defaultHybridLayer()
    /**
     * With the default MutableSharedFlow settings there is no replay and no extra buffer. A
     * collector that subscribes late does not receive earlier values.
     */
    internal val updateFlow = MutableSharedFlow<WeatherMapPreferences>()
    val updates = updateFlow

    suspend fun read(): WeatherMapPreferences {
        // Checked before the store is mapped, so a store with no saved values still gets its
        // preset applied on top of the mapped defaults.
        val isDataEmpty = RadarLayers.isDataEmpty(dataStore)
        val mappedFlow = dataStore.data.map { preferences -> WeatherMapPreferences.map(preferences, defaultState) }
        // Takes one snapshot only; later changes in dataStore do not update state unless read() is
        // called again.
        state = mappedFlow.first()
        // Only on an empty store: the preset named by state.mapPreset is applied, taking its
        // values from defaultState.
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
        // Copied to a local so the comparison and the copy below use the same snapshot.
        val state = state
        // An unchanged value returns early, so repeated calls with the same value schedule no
        // write.
        if (state.isMapWeatherWidgetEnabled == value) {
            return
        }
        // Only the copy is passed to write(); this.state is not reassigned here.
        write(dataStore, state.copy(isMapWeatherWidgetEnabled = value))
    }

    override fun setWeatherWidgetPreset(value: String) {
        Log.d(this.javaClass.name, "weatherWidgetPreset($value)")
        val state = state
        if (state.weatherWidgetPreset == value) {
            return
        }
        write(dataStore, state.copy(weatherWidgetPreset = value))
    }

    override fun setSatelliteOverlayOpacity(value: Float) {
        Log.d(this.javaClass.name, "satelliteOverlayOpacity($value)")
        val state = state
        if (state.satelliteOverlayOpacity == value) {
            return
        }
        write(dataStore, state.copy(satelliteOverlayOpacity = value))
    }

    override fun setGiantFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isGiantFiresEnabled($value)")
        val state = state
        if (state.isGiantFiresEnabled == value) {
            return
        }
        write(dataStore, state.copy(isGiantFiresEnabled = value))
    }

    override fun setStormCellNotThreatEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellNotThreatEnabled($value)")
        val state = state
        if (state.isStormCellNotThreatEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellNotThreatEnabled = value))
    }

    override fun setStormCellThreatEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellThreatEnabled($value)")
        val state = state
        if (state.isStormCellThreatEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellThreatEnabled = value))
    }

    override fun setStormCellsEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellsEnabled($value)")
        val state = state
        if (state.isStormCellsEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellsEnabled = value))
    }

    override fun setStormCellForecastPathEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellForecastPathEnabled($value)")
        val state = state
        if (state.isStormCellForecastPathEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellForecastPathEnabled = value))
    }

    override fun setMapProvider(value: String) {
        Log.d(this.javaClass.name, "mapProvider($value)")
        val state = state
        if (state.mapProvider == value) {
            return
        }
        write(dataStore, state.copy(mapProvider = value))
    }

    override fun setRadarOverlayOpacity(value: Float) {
        Log.d(this.javaClass.name, "radarOverlayOpacity($value)")
        val state = state
        if (state.radarOverlayOpacity == value) {
            return
        }
        write(dataStore, state.copy(radarOverlayOpacity = value))
    }

    override fun setExtraLargeFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isExtraLargeFiresEnabled($value)")
        val state = state
        if (state.isExtraLargeFiresEnabled == value) {
            return
        }
        write(dataStore, state.copy(isExtraLargeFiresEnabled = value))
    }

    override fun setFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isFiresEnabled($value)")
        val state = state
        if (state.isFiresEnabled == value) {
            return
        }
        write(dataStore, state.copy(isFiresEnabled = value))
    }

    override fun setSmallFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isSmallFiresEnabled($value)")
        val state = state
        if (state.isSmallFiresEnabled == value) {
            return
        }
        write(dataStore, state.copy(isSmallFiresEnabled = value))
    }

    override fun setRadarSensitivityMode(value: Int) {
        Log.d(this.javaClass.name, "radarSensitivityMode($value)")
        val state = state
        if (state.radarSensitivityMode == value) {
            return
        }
        write(dataStore, state.copy(radarSensitivityMode = value))
    }

    override fun setLargeFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isLargeFiresEnabled($value)")
        val state = state
        if (state.isLargeFiresEnabled == value) {
            return
        }
        write(dataStore, state.copy(isLargeFiresEnabled = value))
    }

    override fun setMediumFiresEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isMediumFiresEnabled($value)")
        val state = state
        if (state.isMediumFiresEnabled == value) {
            return
        }
        write(dataStore, state.copy(isMediumFiresEnabled = value))
    }

    override fun setZoomLevel(value: Int) {
        Log.d(this.javaClass.name, "zoomLevel($value)")
        val state = state
        if (state.zoomLevel == value) {
            return
        }
        // The cache is updated before the write is launched, so a later setter already compares
        // against the new zoom level.
        this.state = state.copy(zoomLevel = value)
        write(dataStore, this.state)
    }

    override fun setVelroTroColorMode(value: String) {
        Log.d(this.javaClass.name, "velroTroColorMode($value)")
        val state = state
        if (state.velroTroColorMode == value) {
            return
        }
        write(dataStore, state.copy(velroTroColorMode = value))
    }

    override fun setMapPreset(value: Int) {
        Log.d(this.javaClass.name, "mapPreset($value)")
        val state = state
        // Choosing the preset that is already set returns early, so its values are not applied
        // again.
        if (state.mapPreset == value) {
            return
        }
        // mapPreset is set first so that applyPreset receives preferences that already carry the
        // new preset.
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
        write(dataStore, state.copy(isStormCellRotatingEnabled = value))
    }

    override fun setStormCellMovementSpeedEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellMovementSpeedEnabled($value)")
        val state = state
        if (state.isStormCellMovementSpeedEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellMovementSpeedEnabled = value))
    }

    override fun setStormCellHailEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellHailEnabled($value)")
        val state = state
        if (state.isStormCellHailEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellHailEnabled = value))
    }

    override fun setRadarLayerPreset(provider: String?, layer: String?) {
        Log.d(this.javaClass.name, "radarLayerPreset($provider, $layer)")
        // Both fields are compared and combined into a single copy, so one write covers either
        // change or both. Null is a valid value for both, and != compares it like any other value.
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
        // Nothing is written when neither provider nor layer differs from the cached state.
        if (value) {
            write(dataStore, state)
        }
    }

    override fun setStormCellForecastPathMode(value: String?) {
        Log.d(this.javaClass.name, "stormCellForecastPathMode($value)")
        val state = state
        if (state.stormCellForecastPathMode == value) {
            return
        }
        write(dataStore, state.copy(stormCellForecastPathMode = value))
    }

    override fun setTropicalCyclonesEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isTropicalCyclonesEnabled($value)")
        val state = state
        if (state.isTropicalCyclonesEnabled == value) {
            return
        }
        write(dataStore, state.copy(isTropicalCyclonesEnabled = value))
    }

    override fun setTropicalCycloneLabelEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isTropicalCycloneLabelEnabled($value)")
        val state = state
        if (state.isTropicalCycloneLabelEnabled == value) {
            return
        }
        write(dataStore, state.copy(isTropicalCycloneLabelEnabled = value))
    }

    override fun setStormCellForecastConeEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellForecastConeEnabled($value)")
        val state = state
        if (state.isStormCellForecastConeEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellForecastConeEnabled = value))
    }

    override fun setSatelliteOverlayEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isSatelliteOverlayEnabled($value)")
        val state = state
        if (state.isSatelliteOverlayEnabled == value) {
            return
        }
        write(dataStore, state.copy(isSatelliteOverlayEnabled = value))
    }

    override fun setTropicalCycloneForecastConeEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isTropicalCycloneForecastConeEnabled($value)")
        val state = state
        if (state.isTropicalCycloneForecastConeEnabled == value) {
            return
        }
        write(dataStore, state.copy(isTropicalCycloneForecastConeEnabled = value))
    }

    override fun setStormCellTornadoEnabled(value: Boolean) {
        Log.d(this.javaClass.name, "isStormCellTornadoEnabled($value)")
        val state = state
        if (state.isStormCellTornadoEnabled == value) {
            return
        }
        write(dataStore, state.copy(isStormCellTornadoEnabled = value))
    }

    internal fun copyFrom(preferences: ApplicationPreferences) {
        Log.d(this.javaClass.name, "copyFrom() $preferences")
        val state = state
        // Subscribers get 10 for "RainViewer-Radar" and 2 for any other radar provider.
        // Non-subscribers always get 60. For example, hasSubscription = true with radarProvider
        // "RainViewer-Radar" gives 10L. The provider is read from the cached state, not from
        // preferences.
        val value =
            if (preferences.hasSubscription) {
                if (state.radarProvider == "RainViewer-Radar") 10L else 2L
            } else {
                60L
            }
        // Unlike the setters, there is no equality check here, so every call reassigns state and
        // launches a write.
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
     * Each call starts its own coroutine in GlobalScope, which is not cancelled with any caller.
     * Two writes launched in quick succession are not guaranteed to finish in call order.
     */
    private fun write(dataSource: DataStore<Preferences>, state: WeatherMapPreferences) {
        // Persisting runs in the background on the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO) { RadarLayerLoader(dataSource, state, this@MapSettingsRepository2).load() }
    }
}
