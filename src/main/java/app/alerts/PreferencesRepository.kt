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

    @JvmField
    var state = ApplicationPreferences()

    /** Set when the user picked the weather or radar provider, so remote config leaves it. */
    @JvmField
    var weatherProviderOverriddenByUser = false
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
    val updates: SharedFlow<ApplicationPreferences> = updateFlow

    /** Reads the stored settings into [state]; called once when the watch app starts. */
    suspend fun create() {
        load()
    }

    suspend fun load(): ApplicationPreferences {
        state = loadPreferences()
        Log.d(PreferencesRepository::class.java.name, "load() $state")
        return state
    }

    /** Reads the stored settings without changing [state]. */
    suspend fun loadPreferences(): ApplicationPreferences {
        val prefs = dataSource.data.first()
        weatherProviderOverriddenByUser = prefs[booleanPreferencesKey("isWeatherProviderOverriddenByUser")] ?: false
        radarProviderOverriddenByUser = prefs[booleanPreferencesKey("isRadarProviderOverriddenByUser")] ?: false
        return read(prefs)
    }

    /** Makes [preferences] the current settings and writes them on the IO dispatcher. */
    fun save(preferences: ApplicationPreferences) {
        state = preferences
        GlobalScope.launch(Dispatchers.IO) {
            emitStateCoroutine(this@PreferencesRepository, preferences)
        }
    }

    private fun read(prefs: Preferences): ApplicationPreferences {
        val defaults = ApplicationPreferences()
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
