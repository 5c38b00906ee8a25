/*
 * Keeps the watch's settings in memory as one immutable ApplicationPreferences value and mirrors
 * it to a Preferences DataStore. create or load reads the store once, mapping each key to a field
 * and falling back to the ApplicationPreferences() defaults for absent keys. Each setter compares
 * its value with the current state; on a change it builds a copy with that one field replaced and
 * hands it to save. save swaps state at once and writes in a background coroutine. Call create
 * before any setter, or the setters compare against and copy from the defaults.
 */
package app.alerts

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.prefs.ApplicationPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The watch's application settings, kept in the "application_preferences" DataStore under the
 * names that [SettingsSyncAction] writes. [state] holds the last loaded or saved settings.
 */
class PreferencesRepository(val context: Context, val dataSource: DataStore<Preferences>) {

    /**
     * Starts at the defaults and is always replaced whole, never mutated: load swaps in what was
     * read, and save swaps in each new copy. Because every setter copies from it, a setter called
     * before create carries default values in every other field.
     */
    @JvmField
    var state = ApplicationPreferences()

    /** Set when the user picked the weather or radar provider, so remote config leaves it. */
    @JvmField
    var weatherProviderOverriddenByUser = false
    /**
     * Like the weather flag, only loadPreferences assigns this in the class; setRadarProvider
     * leaves it as it is.
     */
    @JvmField
    var radarProviderOverriddenByUser = false

    /** Set when remote config changed a provider. */
    @JvmField
    var providerChanged = false

    /** Set by a change that the watch faces must reload their weather for. */
    @JvmField
    var updatePending = false

    /** The settings as stored after each save. */
    val updateFlow = MutableSharedFlow<ApplicationPreferences>()
    /**
     * A read-only view of updateFlow for collectors. With the default replay of zero, a collector
     * sees only values emitted after it starts collecting.
     */
    val updates: SharedFlow<ApplicationPreferences> = updateFlow

    /** Reads the stored settings into [state]; called once when the watch app starts. */
    suspend fun create() {
        // Suspends until the store's first snapshot has been read, so state holds stored values
        // once this returns.
        load()
    }

    /**
     * Replaces state with a fresh read of the store and returns that same object. Any in-memory
     * change whose background write has not yet reached the store is replaced by the stored value.
     */
    suspend fun load(): ApplicationPreferences {
        state = loadPreferences()
        Log.d(PreferencesRepository::class.java.name, "load() $state")
        return state
    }

    /** Reads the stored settings without changing [state]. */
    suspend fun loadPreferences(): ApplicationPreferences {
        // first() takes the store's current snapshot and ends the collection, so this suspends
        // only until the store has been read once.
        val prefs = dataSource.data.first()
        // The two override flags are assigned here as a side effect even though state is
        // untouched; an absent key counts as false.
        weatherProviderOverriddenByUser = prefs[booleanPreferencesKey("isWeatherProviderOverriddenByUser")] ?: false
        radarProviderOverriddenByUser = prefs[booleanPreferencesKey("isRadarProviderOverriddenByUser")] ?: false
        return read(prefs)
    }

    /** Makes [preferences] the current settings and writes them on the IO dispatcher. */
    fun save(preferences: ApplicationPreferences) {
        // state changes before the write starts, so a setter called right after sees this copy.
        // For example, setMapZoom(5) followed by setIsTapLocked(true) gives a second copy with
        // mapZoom 5 and isTapLocked true.
        state = preferences
        // launch returns at once, so save never suspends and can be called from non-suspending
        // code. Each call starts its own coroutine, and nothing here orders two writes against
        // each other.
        GlobalScope.launch(Dispatchers.IO) {
            // Inside launch, this is the coroutine scope, so the repository is passed with the
            // labelled this.
            emitStateCoroutine(this@PreferencesRepository, preferences)
        }
    }

    // One setter per setting: each saves only a changed value, and a change to what weather is
    // loaded for also has the watch faces reload.
    fun setHasSubscription(value: Boolean) {
        // Only a real change saves: setHasSubscription(true) while it is already true writes
        // nothing and leaves updatePending as it was.
        if (state.hasSubscription != value) {
            // Raised before save, so the flag is already set when the new state becomes visible.
            // This class only ever sets updatePending to true, and it stays raised after the save.
            updatePending = true
            save(state.copy(hasSubscription = value))
        }
    }

    /**
     * Unit settings only replace state and save it; they do not raise updatePending.
     */
    fun setIsTemperatureUnitsMetric(value: Boolean) {
        if (state.isTemperatureUnitsMetric != value) {
            save(state.copy(isTemperatureUnitsMetric = value))
        }
    }

    fun setIsTimeFormat24h(value: Boolean) {
        if (state.isTimeFormat24h != value) {
            save(state.copy(isTimeFormat24h = value))
        }
    }

    /**
     * mapZoom is an Int, and read takes it back through an int key of the same name.
     */
    fun setMapZoom(value: Int) {
        if (state.mapZoom != value) {
            save(state.copy(mapZoom = value))
        }
    }

    fun setCanShowRadarInAmbientMode(value: Boolean) {
        if (state.canShowRadarInAmbientMode != value) {
            save(state.copy(canShowRadarInAmbientMode = value))
        }
    }

    /**
     * Changing the radar type raises updatePending, as the provider, subscription, location and
     * live-location setters do.
     */
    fun setRadarType(value: String) {
        if (state.radarType != value) {
            updatePending = true
            save(state.copy(radarType = value))
        }
    }

    /**
     * Raises updatePending but leaves radarProviderOverriddenByUser as it is; only loadPreferences
     * assigns that flag.
     */
    fun setRadarProvider(value: String) {
        if (state.radarProvider != value) {
            updatePending = true
            save(state.copy(radarProvider = value))
        }
    }

    /**
     * Raises updatePending but leaves weatherProviderOverriddenByUser and providerChanged
     * untouched.
     */
    fun setWeatherProvider(value: String) {
        if (state.weatherProvider != value) {
            updatePending = true
            save(state.copy(weatherProvider = value))
        }
    }

    /**
     * Toggling METAR use does not raise updatePending, unlike the location and provider setters.
     */
    fun setCanUseMetar(value: Boolean) {
        if (state.canUseMetar != value) {
            save(state.copy(canUseMetar = value))
        }
    }

    /**
     * Compared as a Double, so only an exactly equal value is skipped: 48.1 against a stored 48.1
     * writes nothing, while 48.10001 saves and raises updatePending.
     */
    fun setCustomLocationLatitude(value: Double) {
        if (state.customLocationLatitude != value) {
            updatePending = true
            save(state.copy(customLocationLatitude = value))
        }
    }

    /**
     * A move sets latitude and longitude through two separate calls, each with its own save.
     * Between the calls, state holds the new latitude with the old longitude: moving from (48.1,
     * 11.6) to (52.5, 13.4) passes through (52.5, 11.6).
     */
    fun setCustomLocationLongitude(value: Double) {
        if (state.customLocationLongitude != value) {
            updatePending = true
            save(state.copy(customLocationLongitude = value))
        }
    }

    fun setIsDistanceUnitsMetric(value: Boolean) {
        if (state.isDistanceUnitsMetric != value) {
            save(state.copy(isDistanceUnitsMetric = value))
        }
    }

    /**
     * The unit string is stored as given; nothing here checks it against a set of allowed values.
     */
    fun setWindSpeedUnit(value: String) {
        if (state.windSpeedUnit != value) {
            save(state.copy(windSpeedUnit = value))
        }
    }

    fun setPressureUnit(value: String) {
        if (state.pressureUnit != value) {
            save(state.copy(pressureUnit = value))
        }
    }

    fun setCanShowForecastIconOnAmbient(value: Boolean) {
        if (state.canShowForecastIconOnAmbient != value) {
            save(state.copy(canShowForecastIconOnAmbient = value))
        }
    }

    fun setWindIndicatorType(value: String) {
        if (state.windIndicatorType != value) {
            save(state.copy(windIndicatorType = value))
        }
    }

    /**
     * isTapLocked and isTapLockEnabled are separate fields under separate keys, and changing one
     * leaves the other as it is.
     */
    fun setIsTapLocked(value: Boolean) {
        if (state.isTapLocked != value) {
            save(state.copy(isTapLocked = value))
        }
    }

    fun setIsTapLockEnabled(value: Boolean) {
        if (state.isTapLockEnabled != value) {
            save(state.copy(isTapLockEnabled = value))
        }
    }

    fun setCanAnimateRadar(value: Boolean) {
        if (state.canAnimateRadar != value) {
            save(state.copy(canAnimateRadar = value))
        }
    }

    /**
     * The code is stored as given, with no trimming or case change. Any difference, even "ABCD"
     * against "abcd", counts as a change and saves.
     */
    fun setCustomMetarCode(value: String) {
        if (state.customMetarCode != value) {
            save(state.copy(customMetarCode = value))
        }
    }

    /**
     * Turning custom METAR use on or off keeps the stored customMetarCode.
     */
    fun setCanUseCustomMetar(value: Boolean) {
        if (state.canUseCustomMetar != value) {
            save(state.copy(canUseCustomMetar = value))
        }
    }

    fun setHourlyForecastPeriod(value: String) {
        if (state.hourlyForecastPeriod != value) {
            save(state.copy(hourlyForecastPeriod = value))
        }
    }

    fun setHourlyTopForecastChartType(value: String) {
        if (state.hourlyTopForecastChartType != value) {
            save(state.copy(hourlyTopForecastChartType = value))
        }
    }

    fun setHourlyBottomForecastChartType(value: String) {
        if (state.hourlyBottomForecastChartType != value) {
            save(state.copy(hourlyBottomForecastChartType = value))
        }
    }

    fun setMeteogramForecastPeriod(value: String) {
        if (state.meteogramForecastPeriod != value) {
            save(state.copy(meteogramForecastPeriod = value))
        }
    }

    /**
     * The four meteogram chart types are independent fields. Setting type 1 to the value held by
     * type 2 is allowed and does not touch type 2.
     */
    fun setMeteogramForecastChartType1(value: String) {
        if (state.meteogramForecastChartType1 != value) {
            save(state.copy(meteogramForecastChartType1 = value))
        }
    }

    fun setMeteogramForecastChartType2(value: String) {
        if (state.meteogramForecastChartType2 != value) {
            save(state.copy(meteogramForecastChartType2 = value))
        }
    }

    fun setMeteogramForecastChartType3(value: String) {
        if (state.meteogramForecastChartType3 != value) {
            save(state.copy(meteogramForecastChartType3 = value))
        }
    }

    fun setMeteogramForecastChartType4(value: String) {
        if (state.meteogramForecastChartType4 != value) {
            save(state.copy(meteogramForecastChartType4 = value))
        }
    }

    /**
     * Minutes as a Long, which read takes back through a long key. A change here does not raise
     * updatePending.
     */
    fun setWeatherDataUpdateIntervalInMinutes(value: Long) {
        if (state.weatherDataUpdateIntervalInMinutes != value) {
            save(state.copy(weatherDataUpdateIntervalInMinutes = value))
        }
    }

    fun setRadarDataUpdateIntervalInMinutes(value: Long) {
        if (state.radarDataUpdateIntervalInMinutes != value) {
            save(state.copy(radarDataUpdateIntervalInMinutes = value))
        }
    }

    /**
     * canUseSharedAmbient and the sharedAmbient fields below are saved independently; turning this
     * off keeps their values.
     */
    fun setCanUseSharedAmbient(value: Boolean) {
        if (state.canUseSharedAmbient != value) {
            save(state.copy(canUseSharedAmbient = value))
        }
    }

    fun setSharedAmbientForecastPeriod(value: String) {
        if (state.sharedAmbientForecastPeriod != value) {
            save(state.copy(sharedAmbientForecastPeriod = value))
        }
    }

    fun setSharedAmbientTopForecastChartType(value: String) {
        if (state.sharedAmbientTopForecastChartType != value) {
            save(state.copy(sharedAmbientTopForecastChartType = value))
        }
    }

    fun setSharedAmbientBottomForecastChartType(value: String) {
        if (state.sharedAmbientBottomForecastChartType != value) {
            save(state.copy(sharedAmbientBottomForecastChartType = value))
        }
    }

    /**
     * Each shared-ambient visibility flag is its own field, so hiding the date leaves the
     * location, weather, forecast and battery flags unchanged.
     */
    fun setSharedAmbientDateVisible(value: Boolean) {
        if (state.sharedAmbientDateVisible != value) {
            save(state.copy(sharedAmbientDateVisible = value))
        }
    }

    fun setSharedAmbientLocationVisible(value: Boolean) {
        if (state.sharedAmbientLocationVisible != value) {
            save(state.copy(sharedAmbientLocationVisible = value))
        }
    }

    fun setSharedAmbientWeatherVisible(value: Boolean) {
        if (state.sharedAmbientWeatherVisible != value) {
            save(state.copy(sharedAmbientWeatherVisible = value))
        }
    }

    fun setSharedAmbientForecastVisible(value: Boolean) {
        if (state.sharedAmbientForecastVisible != value) {
            save(state.copy(sharedAmbientForecastVisible = value))
        }
    }

    fun setSharedAmbientBatteryVisible(value: Boolean) {
        if (state.sharedAmbientBatteryVisible != value) {
            save(state.copy(sharedAmbientBatteryVisible = value))
        }
    }

    /**
     * Vibration and the alarm sound on the full hour are separate flags, each saved on its own.
     */
    fun setCanVibrateOnFullHour(value: Boolean) {
        if (state.canVibrateOnFullHour != value) {
            save(state.copy(canVibrateOnFullHour = value))
        }
    }

    fun setAppUpdateIntervalHigh(value: Boolean) {
        if (state.appUpdateIntervalHigh != value) {
            save(state.copy(appUpdateIntervalHigh = value))
        }
    }

    fun setTileChartForecastPeriod(value: String) {
        if (state.tileChartForecastPeriod != value) {
            save(state.copy(tileChartForecastPeriod = value))
        }
    }

    fun setTileChartTopForecastChartType(value: String) {
        if (state.tileChartTopForecastChartType != value) {
            save(state.copy(tileChartTopForecastChartType = value))
        }
    }

    fun setTileChartBottomForecastChartType(value: String) {
        if (state.tileChartBottomForecastChartType != value) {
            save(state.copy(tileChartBottomForecastChartType = value))
        }
    }

    fun setUseWatchFaceVignette(value: Boolean) {
        if (state.useWatchFaceVignette != value) {
            save(state.copy(useWatchFaceVignette = value))
        }
    }

    fun setChartTapAction(value: String) {
        if (state.chartTapAction != value) {
            save(state.copy(chartTapAction = value))
        }
    }

    fun setCanPlayAlarmOnFullHour(value: Boolean) {
        if (state.canPlayAlarmOnFullHour != value) {
            save(state.copy(canPlayAlarmOnFullHour = value))
        }
    }

    /**
     * Turning storm cells off leaves the per-kind storm-cell flags below as they are.
     */
    fun setIsStormCellsEnabled(value: Boolean) {
        if (state.isStormCellsEnabled != value) {
            save(state.copy(isStormCellsEnabled = value))
        }
    }

    fun setIsStormCellNotThreatEnabled(value: Boolean) {
        if (state.isStormCellNotThreatEnabled != value) {
            save(state.copy(isStormCellNotThreatEnabled = value))
        }
    }

    fun setIsStormCellThreatEnabled(value: Boolean) {
        if (state.isStormCellThreatEnabled != value) {
            save(state.copy(isStormCellThreatEnabled = value))
        }
    }

    fun setIsStormCellHailEnabled(value: Boolean) {
        if (state.isStormCellHailEnabled != value) {
            save(state.copy(isStormCellHailEnabled = value))
        }
    }

    fun setIsStormCellRotatingEnabled(value: Boolean) {
        if (state.isStormCellRotatingEnabled != value) {
            save(state.copy(isStormCellRotatingEnabled = value))
        }
    }

    fun setIsStormCellTornadoEnabled(value: Boolean) {
        if (state.isStormCellTornadoEnabled != value) {
            save(state.copy(isStormCellTornadoEnabled = value))
        }
    }

    fun setIsStormCellMovementSpeedEnabled(value: Boolean) {
        if (state.isStormCellMovementSpeedEnabled != value) {
            save(state.copy(isStormCellMovementSpeedEnabled = value))
        }
    }

    fun setIsStormCellForecastConeEnabled(value: Boolean) {
        if (state.isStormCellForecastConeEnabled != value) {
            save(state.copy(isStormCellForecastConeEnabled = value))
        }
    }

    /**
     * read takes this field back from the key isTropicalsEnabled, not from a key named after the
     * field, so that key name must stay the same on both sides.
     */
    fun setIsTropicalCyclonesEnabled(value: Boolean) {
        if (state.isTropicalCyclonesEnabled != value) {
            save(state.copy(isTropicalCyclonesEnabled = value))
        }
    }

    fun setIsTropicalCycloneForecastConeEnabled(value: Boolean) {
        if (state.isTropicalCycloneForecastConeEnabled != value) {
            save(state.copy(isTropicalCycloneForecastConeEnabled = value))
        }
    }

    fun setIsTropicalCycloneLabelEnabled(value: Boolean) {
        if (state.isTropicalCycloneLabelEnabled != value) {
            save(state.copy(isTropicalCycloneLabelEnabled = value))
        }
    }

    /**
     * Like the storm-cell switch, this leaves the per-size fire flags below unchanged.
     */
    fun setIsFiresEnabled(value: Boolean) {
        if (state.isFiresEnabled != value) {
            save(state.copy(isFiresEnabled = value))
        }
    }

    fun setIsSmallFiresEnabled(value: Boolean) {
        if (state.isSmallFiresEnabled != value) {
            save(state.copy(isSmallFiresEnabled = value))
        }
    }

    fun setIsMediumFiresEnabled(value: Boolean) {
        if (state.isMediumFiresEnabled != value) {
            save(state.copy(isMediumFiresEnabled = value))
        }
    }

    fun setIsLargeFiresEnabled(value: Boolean) {
        if (state.isLargeFiresEnabled != value) {
            save(state.copy(isLargeFiresEnabled = value))
        }
    }

    fun setIsExtraLargeFiresEnabled(value: Boolean) {
        if (state.isExtraLargeFiresEnabled != value) {
            save(state.copy(isExtraLargeFiresEnabled = value))
        }
    }

    fun setIsGiantFiresEnabled(value: Boolean) {
        if (state.isGiantFiresEnabled != value) {
            save(state.copy(isGiantFiresEnabled = value))
        }
    }

    /**
     * The radar chart switch does not touch the radar chart's period or chart types.
     */
    fun setWeatherRadarChartEnabled(value: Boolean) {
        if (state.weatherRadarChartEnabled != value) {
            save(state.copy(weatherRadarChartEnabled = value))
        }
    }

    fun setWeatherRadarForecastPeriod(value: String) {
        if (state.weatherRadarForecastPeriod != value) {
            save(state.copy(weatherRadarForecastPeriod = value))
        }
    }

    fun setWeatherRadarTopForecastChartType(value: String) {
        if (state.weatherRadarTopForecastChartType != value) {
            save(state.copy(weatherRadarTopForecastChartType = value))
        }
    }

    fun setWeatherRadarBottomForecastChartType(value: String) {
        if (state.weatherRadarBottomForecastChartType != value) {
            save(state.copy(weatherRadarBottomForecastChartType = value))
        }
    }

    /**
     * Raises updatePending, as the custom location setters do.
     */
    fun setIsLiveLocationEnabled(value: Boolean) {
        if (state.isLiveLocationEnabled != value) {
            updatePending = true
            save(state.copy(isLiveLocationEnabled = value))
        }
    }

    /**
     * Compared as a Float: 1.0f against a stored 1.0f writes nothing.
     */
    fun setUiScale(value: Float) {
        if (state.uiScale != value) {
            save(state.copy(uiScale = value))
        }
    }

    /**
     * Minutes as a Long; unlike the provider and location setters, this does not raise
     * updatePending.
     */
    fun setWeatherCacheInMinutes(value: Long) {
        if (state.weatherCacheInMinutes != value) {
            save(state.copy(weatherCacheInMinutes = value))
        }
    }

    /**
     * Builds the whole settings object from one snapshot. Each field takes its stored value, or
     * the value of a default-constructed ApplicationPreferences when the key is absent, so an
     * empty store gives the defaults field for field.
     */
    private fun read(prefs: Preferences): ApplicationPreferences {
        // Built once per read and used only for missing keys. For example, a store holding only
        // mapZoom = 7 gives the defaults with mapZoom 7.
        val defaults = ApplicationPreferences()
        // Named arguments tie each key to its field and key type: Boolean for flags, Int for
        // mapZoom, Long for intervals, Double for coordinates and String for the rest. A new
        // setting therefore needs a setter, a key here and the same key name and type on the
        // writing side.
        return ApplicationPreferences(
            hasSubscription = prefs[booleanPreferencesKey("hasSubscription")] ?: defaults.hasSubscription,
            isTemperatureUnitsMetric = prefs[booleanPreferencesKey("isTemperatureUnitsMetric")] ?: defaults.isTemperatureUnitsMetric,
            isTimeFormat24h = prefs[booleanPreferencesKey("isTimeFormat24h")] ?: defaults.isTimeFormat24h,
            mapZoom = prefs[intPreferencesKey("mapZoom")] ?: defaults.mapZoom,
            canShowRadarInAmbientMode = prefs[booleanPreferencesKey("canShowRadarInAmbientMode")] ?: defaults.canShowRadarInAmbientMode,
            radarType = prefs[stringPreferencesKey("radarType")] ?: defaults.radarType,
            radarProvider = prefs[stringPreferencesKey("radarProvider")] ?: defaults.radarProvider,
            weatherProvider = prefs[stringPreferencesKey("weatherProvider")] ?: defaults.weatherProvider,
            canUseMetar = prefs[booleanPreferencesKey("canUseMetar")] ?: defaults.canUseMetar,
            customLocationLatitude = prefs[doublePreferencesKey("customLocationLatitude")] ?: defaults.customLocationLatitude,
            customLocationLongitude = prefs[doublePreferencesKey("customLocationLongitude")] ?: defaults.customLocationLongitude,
            isDistanceUnitsMetric = prefs[booleanPreferencesKey("isDistanceUnitsMetric")] ?: defaults.isDistanceUnitsMetric,
            windSpeedUnit = prefs[stringPreferencesKey("windSpeedUnit")] ?: defaults.windSpeedUnit,
            pressureUnit = prefs[stringPreferencesKey("pressureUnit")] ?: defaults.pressureUnit,
            canShowForecastIconOnAmbient = prefs[booleanPreferencesKey("canShowForecastIconOnAmbient")] ?: defaults.canShowForecastIconOnAmbient,
            windIndicatorType = prefs[stringPreferencesKey("windIndicatorType")] ?: defaults.windIndicatorType,
            isTapLocked = prefs[booleanPreferencesKey("isTapLocked")] ?: defaults.isTapLocked,
            isTapLockEnabled = prefs[booleanPreferencesKey("isTapLockEnabled")] ?: defaults.isTapLockEnabled,
            canAnimateRadar = prefs[booleanPreferencesKey("canAnimateRadar")] ?: defaults.canAnimateRadar,
            customMetarCode = prefs[stringPreferencesKey("customMetarCode")] ?: defaults.customMetarCode,
            canUseCustomMetar = prefs[booleanPreferencesKey("canUseCustomMetar")] ?: defaults.canUseCustomMetar,
            hourlyForecastPeriod = prefs[stringPreferencesKey("hourlyForecastPeriod")] ?: defaults.hourlyForecastPeriod,
            hourlyTopForecastChartType = prefs[stringPreferencesKey("hourlyTopForecastChartType")] ?: defaults.hourlyTopForecastChartType,
            hourlyBottomForecastChartType = prefs[stringPreferencesKey("hourlyBottomForecastChartType")] ?: defaults.hourlyBottomForecastChartType,
            meteogramForecastPeriod = prefs[stringPreferencesKey("meteogramForecastPeriod")] ?: defaults.meteogramForecastPeriod,
            meteogramForecastChartType1 = prefs[stringPreferencesKey("meteogramForecastChartType1")] ?: defaults.meteogramForecastChartType1,
            meteogramForecastChartType2 = prefs[stringPreferencesKey("meteogramForecastChartType2")] ?: defaults.meteogramForecastChartType2,
            meteogramForecastChartType3 = prefs[stringPreferencesKey("meteogramForecastChartType3")] ?: defaults.meteogramForecastChartType3,
            meteogramForecastChartType4 = prefs[stringPreferencesKey("meteogramForecastChartType4")] ?: defaults.meteogramForecastChartType4,
            weatherDataUpdateIntervalInMinutes = prefs[longPreferencesKey("weatherDataUpdateIntervalInMinutes")] ?: defaults.weatherDataUpdateIntervalInMinutes,
            radarDataUpdateIntervalInMinutes = prefs[longPreferencesKey("radarDataUpdateIntervalInMinutes")] ?: defaults.radarDataUpdateIntervalInMinutes,
            canUseSharedAmbient = prefs[booleanPreferencesKey("canUseSharedAmbient")] ?: defaults.canUseSharedAmbient,
            sharedAmbientForecastPeriod = prefs[stringPreferencesKey("sharedAmbientForecastPeriod")] ?: defaults.sharedAmbientForecastPeriod,
            sharedAmbientTopForecastChartType = prefs[stringPreferencesKey("sharedAmbientTopForecastChartType")] ?: defaults.sharedAmbientTopForecastChartType,
            sharedAmbientBottomForecastChartType = prefs[stringPreferencesKey("sharedAmbientBottomForecastChartType")] ?: defaults.sharedAmbientBottomForecastChartType,
            sharedAmbientDateVisible = prefs[booleanPreferencesKey("sharedAmbientDateVisible")] ?: defaults.sharedAmbientDateVisible,
            sharedAmbientLocationVisible = prefs[booleanPreferencesKey("sharedAmbientLocationVisible")] ?: defaults.sharedAmbientLocationVisible,
            sharedAmbientWeatherVisible = prefs[booleanPreferencesKey("sharedAmbientWeatherVisible")] ?: defaults.sharedAmbientWeatherVisible,
            sharedAmbientForecastVisible = prefs[booleanPreferencesKey("sharedAmbientForecastVisible")] ?: defaults.sharedAmbientForecastVisible,
            sharedAmbientBatteryVisible = prefs[booleanPreferencesKey("sharedAmbientBatteryVisible")] ?: defaults.sharedAmbientBatteryVisible,
            canVibrateOnFullHour = prefs[booleanPreferencesKey("canVibrateOnFullHour")] ?: defaults.canVibrateOnFullHour,
            appUpdateIntervalHigh = prefs[booleanPreferencesKey("appUpdateIntervalHigh")] ?: defaults.appUpdateIntervalHigh,
            tileChartForecastPeriod = prefs[stringPreferencesKey("tileChartForecastPeriod")] ?: defaults.tileChartForecastPeriod,
            tileChartTopForecastChartType = prefs[stringPreferencesKey("tileChartTopForecastChartType")] ?: defaults.tileChartTopForecastChartType,
            tileChartBottomForecastChartType = prefs[stringPreferencesKey("tileChartBottomForecastChartType")] ?: defaults.tileChartBottomForecastChartType,
            useWatchFaceVignette = prefs[booleanPreferencesKey("useWatchFaceVignette")] ?: defaults.useWatchFaceVignette,
            chartTapAction = prefs[stringPreferencesKey("chartTapAction")] ?: defaults.chartTapAction,
            canPlayAlarmOnFullHour = prefs[booleanPreferencesKey("canPlayAlarmOnFullHour")] ?: defaults.canPlayAlarmOnFullHour,
            isStormCellsEnabled = prefs[booleanPreferencesKey("isStormCellsEnabled")] ?: defaults.isStormCellsEnabled,
            isStormCellNotThreatEnabled = prefs[booleanPreferencesKey("isStormCellNotThreatEnabled")] ?: defaults.isStormCellNotThreatEnabled,
            isStormCellThreatEnabled = prefs[booleanPreferencesKey("isStormCellThreatEnabled")] ?: defaults.isStormCellThreatEnabled,
            isStormCellHailEnabled = prefs[booleanPreferencesKey("isStormCellHailEnabled")] ?: defaults.isStormCellHailEnabled,
            isStormCellRotatingEnabled = prefs[booleanPreferencesKey("isStormCellRotatingEnabled")] ?: defaults.isStormCellRotatingEnabled,
            isStormCellTornadoEnabled = prefs[booleanPreferencesKey("isStormCellTornadoEnabled")] ?: defaults.isStormCellTornadoEnabled,
            isStormCellMovementSpeedEnabled = prefs[booleanPreferencesKey("isStormCellMovementSpeedEnabled")] ?: defaults.isStormCellMovementSpeedEnabled,
            isStormCellForecastConeEnabled = prefs[booleanPreferencesKey("isStormCellForecastConeEnabled")] ?: defaults.isStormCellForecastConeEnabled,
            isTropicalCyclonesEnabled = prefs[booleanPreferencesKey("isTropicalsEnabled")] ?: defaults.isTropicalCyclonesEnabled,
            isTropicalCycloneForecastConeEnabled = prefs[booleanPreferencesKey("isTropicalCycloneForecastConeEnabled")] ?: defaults.isTropicalCycloneForecastConeEnabled,
            isTropicalCycloneLabelEnabled = prefs[booleanPreferencesKey("isTropicalCycloneLabelEnabled")] ?: defaults.isTropicalCycloneLabelEnabled,
            isFiresEnabled = prefs[booleanPreferencesKey("isFiresEnabled")] ?: defaults.isFiresEnabled,
            isSmallFiresEnabled = prefs[booleanPreferencesKey("isSmallFiresEnabled")] ?: defaults.isSmallFiresEnabled,
            isMediumFiresEnabled = prefs[booleanPreferencesKey("isMediumFiresEnabled")] ?: defaults.isMediumFiresEnabled,
            isLargeFiresEnabled = prefs[booleanPreferencesKey("isLargeFiresEnabled")] ?: defaults.isLargeFiresEnabled,
            isExtraLargeFiresEnabled = prefs[booleanPreferencesKey("isExtraLargeFiresEnabled")] ?: defaults.isExtraLargeFiresEnabled,
            isGiantFiresEnabled = prefs[booleanPreferencesKey("isGiantFiresEnabled")] ?: defaults.isGiantFiresEnabled,
            weatherRadarChartEnabled = prefs[booleanPreferencesKey("weatherRadarChartEnabled")] ?: defaults.weatherRadarChartEnabled,
            weatherRadarForecastPeriod = prefs[stringPreferencesKey("weatherRadarForecastPeriod")] ?: defaults.weatherRadarForecastPeriod,
            weatherRadarTopForecastChartType = prefs[stringPreferencesKey("weatherRadarTopForecastChartType")] ?: defaults.weatherRadarTopForecastChartType,
            weatherRadarBottomForecastChartType = prefs[stringPreferencesKey("weatherRadarBottomForecastChartType")] ?: defaults.weatherRadarBottomForecastChartType,
            isLiveLocationEnabled = prefs[booleanPreferencesKey("isLiveLocationEnabled")] ?: defaults.isLiveLocationEnabled,
        )
    }
}
