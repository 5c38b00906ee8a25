/*
 * Suspend lambda that copies every field of one WeatherMapPreferences snapshot into a
 * MutablePreferences under fixed string keys. create binds the preferences object to a fresh
 * instance, and invokeSuspend then writes the fields in order, so create must run first. invoke
 * does both steps and returns Unit. Most keys are built inline; the boolean storm-cell, cyclone,
 * fire, lightning, widget and unit flags go through setAndCreateKey chains.
 */
package app.flow2;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import app.weather.prefs.WeatherMapPreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class WeatherSettingsWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create. invokeSuspend casts it to MutablePreferences, so any other type fails
     * there with ClassCastException before anything is written.
     */
    public Object collectedValue;
    /**
     * Source of every written value; copies made by create share this same instance.
     */
    public final WeatherMapPreferences preset;

    public WeatherSettingsWriter(WeatherMapPreferences preset, Continuation completion) {
        // Arity 2 matches the two arguments of Function2.invoke: the preferences object and the
        // completion.
        super(2, completion);
        this.preset = preset;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each call gets its own instance holding the value, so the receiving instance's
        // collectedValue is left as it was.
        WeatherSettingsWriter weatherSettingsWriter = new WeatherSettingsWriter(preset, completion);
        weatherSettingsWriter.collectedValue = value;
        return weatherSettingsWriter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If obj is a failed Result its exception is rethrown here, before any key is written.
        // invoke passes Unit, which never fails.
        ResultKt.throwOnFailure(obj);
        MutablePreferences prefs = (MutablePreferences) this.collectedValue;
        // Forces a NullPointerException when collectedValue is null, so a missing preferences
        // object fails before the first set.
        prefs.getClass();
        // The literal names are the stored keys. Renaming one starts writing under a new key and
        // leaves the old value under the old name.
        prefs.set(PreferencesKeys.booleanKey("hasSubscription"), preset.hasSubscription);
        prefs.set(PreferencesKeys.intKey("mapPreset"), Integer.valueOf(preset.mapPreset));
        prefs.set(PreferencesKeys.stringKey("mapProvider"), preset.mapProvider);
        prefs.set(PreferencesKeys.intKey("mapTileSize"), Integer.valueOf(preset.mapTileSize));
        prefs.set(PreferencesKeys.stringKey("vectorMapOverlayProvider"), preset.vectorMapOverlayProvider);
        prefs.set(PreferencesKeys.stringKey("radarProvider"), preset.radarProvider);
        prefs.set(PreferencesKeys.stringKey("radarLayer"), preset.radarLayer);
        prefs.set(PreferencesKeys.intKey("zoomLevel"), Integer.valueOf(preset.zoomLevel));
        // Cache durations are stored as longs and opacity and scale as floats. Reading a name back
        // with a different key type will not match what was written here.
        prefs.set(PreferencesKeys.longKey("radarLayerCacheInMinutes"), Long.valueOf(preset.radarLayerCacheInMinutes));
        prefs.set(PreferencesKeys.booleanKey("isSatelliteOverlayEnabled"), preset.isSatelliteOverlayEnabled);
        prefs.set(PreferencesKeys.floatKey("radarOverlayOpacity"), Float.valueOf(preset.radarOverlayOpacity));
        prefs.set(PreferencesKeys.intKey("radarSensitivityMode"), Integer.valueOf(preset.radarSensitivityMode));
        prefs.set(PreferencesKeys.stringKey("weatherWidgetPreset"), preset.weatherWidgetPreset);
        prefs.set(PreferencesKeys.stringKey("stormCellForecastPathMode"), preset.stormCellForecastPathMode);
        // Each setAndCreateKey call stores the value under the given key and returns the key for the next name.
        Preferences.Key<Boolean> stormCellsKey = PreferencesKeys.booleanKey("isStormCellsEnabled");
        // Each value lands under the key made one call earlier. Trace: stormCellsKey receives
        // isStormCellsEnabled, and the returned key for isStormCellNotThreatEnabled then receives
        // isStormCellNotThreatEnabled on the next line. Inserting a flag mid-chain means editing
        // both neighbouring calls.
        Preferences.Key<Boolean> notThreatKey = setAndCreateKey(preset.isStormCellsEnabled, prefs, stormCellsKey, "isStormCellNotThreatEnabled");
        Preferences.Key<Boolean> threatKey = setAndCreateKey(preset.isStormCellNotThreatEnabled, prefs, notThreatKey, "isStormCellThreatEnabled");
        Preferences.Key<Boolean> hailKey = setAndCreateKey(preset.isStormCellThreatEnabled, prefs, threatKey, "isStormCellHailEnabled");
        // The chain's last key gets its value through a direct prefs.set, because no further name
        // follows isStormCellRotatingEnabled.
        prefs.set(setAndCreateKey(preset.isStormCellHailEnabled, prefs, hailKey, "isStormCellRotatingEnabled"), preset.isStormCellRotatingEnabled);
        // A second chain starts here with a freshly built key and ends by writing
        // isStormCellForecastPathEnabled.
        Preferences.Key<Boolean> tornadoKey = PreferencesKeys.booleanKey("isStormCellTornadoEnabled");
        Preferences.Key<Boolean> movementSpeedKey = setAndCreateKey(preset.isStormCellTornadoEnabled, prefs, tornadoKey, "isStormCellMovementSpeedEnabled");
        Preferences.Key<Boolean> forecastConeKey = setAndCreateKey(preset.isStormCellMovementSpeedEnabled, prefs, movementSpeedKey, "isStormCellForecastConeEnabled");
        prefs.set(setAndCreateKey(preset.isStormCellForecastConeEnabled, prefs, forecastConeKey, "isStormCellForecastPathEnabled"), preset.isStormCellForecastPathEnabled);
        prefs.set(PreferencesKeys.stringKey("stormCellVisualization"), preset.stormCellVisualization);
        // The third and longest chain runs from tropical cyclones through the fire sizes,
        // lightning, widget and unit flags, and ends at isDistanceInMeters.
        Preferences.Key<Boolean> tropicalCyclonesKey = PreferencesKeys.booleanKey("isTropicalCyclonesEnabled");
        Preferences.Key<Boolean> cycloneConeKey = setAndCreateKey(preset.isTropicalCyclonesEnabled, prefs, tropicalCyclonesKey, "isTropicalCycloneForecastConeEnabled");
        Preferences.Key<Boolean> cycloneLabelKey = setAndCreateKey(preset.isTropicalCycloneForecastConeEnabled, prefs, cycloneConeKey, "isTropicalCycloneLabelEnabled");
        Preferences.Key<Boolean> firesKey = setAndCreateKey(preset.isTropicalCycloneLabelEnabled, prefs, cycloneLabelKey, "isFiresEnabled");
        Preferences.Key<Boolean> smallFiresKey = setAndCreateKey(preset.isFiresEnabled, prefs, firesKey, "isSmallFiresEnabled");
        Preferences.Key<Boolean> mediumFiresKey = setAndCreateKey(preset.isSmallFiresEnabled, prefs, smallFiresKey, "isMediumFiresEnabled");
        Preferences.Key<Boolean> largeFiresKey = setAndCreateKey(preset.isMediumFiresEnabled, prefs, mediumFiresKey, "isLargeFiresEnabled");
        Preferences.Key<Boolean> extraLargeFiresKey = setAndCreateKey(preset.isLargeFiresEnabled, prefs, largeFiresKey, "isExtraLargeFiresEnabled");
        Preferences.Key<Boolean> giantFiresKey = setAndCreateKey(preset.isExtraLargeFiresEnabled, prefs, extraLargeFiresKey, "isGiantFiresEnabled");
        Preferences.Key<Boolean> fireLabelKey = setAndCreateKey(preset.isGiantFiresEnabled, prefs, giantFiresKey, "isFireLabelEnabled");
        Preferences.Key<Boolean> lightningsKey = setAndCreateKey(preset.isFireLabelEnabled, prefs, fireLabelKey, "isLightningsEnabled");
        Preferences.Key<Boolean> weatherWidgetKey = setAndCreateKey(preset.isLightningsEnabled, prefs, lightningsKey, "isMapWeatherWidgetEnabled");
        Preferences.Key<Boolean> temperatureKey = setAndCreateKey(preset.isMapWeatherWidgetEnabled, prefs, weatherWidgetKey, "isTemperatureInC");
        Preferences.Key<Boolean> timeFormatKey = setAndCreateKey(preset.isTemperatureInC, prefs, temperatureKey, "isTimeFormat24h");
        prefs.set(setAndCreateKey(preset.isTimeFormat24h, prefs, timeFormatKey, "isDistanceInMeters"), preset.isDistanceInMeters);
        prefs.set(PreferencesKeys.stringKey("pressureUnit"), preset.pressureUnit);
        prefs.set(PreferencesKeys.stringKey("windSpeedUnit"), preset.windSpeedUnit);
        prefs.set(PreferencesKeys.booleanKey("isMapWeatherWidgetCityLabelEnabled"), preset.isMapWeatherWidgetCityLabelEnabled);
        prefs.set(PreferencesKeys.stringKey("velroTroColorMode"), preset.velroTroColorMode);
        prefs.set(PreferencesKeys.stringKey("routeToWeatherWidgetPreset"), preset.routeToWeatherWidgetPreset);
        prefs.set(PreferencesKeys.floatKey("satelliteOverlayOpacity"), Float.valueOf(preset.satelliteOverlayOpacity));
        prefs.set(PreferencesKeys.booleanKey("isSatelliteOverlayShaderEnabled"), preset.isSatelliteOverlayShaderEnabled);
        prefs.set(PreferencesKeys.stringKey("satelliteOverlayProvider"), preset.satelliteOverlayProvider);
        prefs.set(PreferencesKeys.floatKey("uiScale"), Float.valueOf(preset.uiScale));
        prefs.set(PreferencesKeys.longKey("weatherCacheInMinutes"), Long.valueOf(preset.weatherCacheInMinutes));
        // The body only writes and then returns Unit; any failure in a set propagates out as an
        // exception.
        return Unit.INSTANCE;
    }

    /** Stores value under key and returns the key for the next name. */
    private static Preferences.Key<Boolean> setAndCreateKey(boolean value, MutablePreferences prefs, Preferences.Key<Boolean> key, String next) {
        prefs.set(key, value);
        return PreferencesKeys.booleanKey(next);
    }

    /**
     * Runs the body at once on a fresh instance. The body has no suspension point, so Unit.INSTANCE is
     * returned directly.
     */
    @Override
    public final Object invoke(Object value, Object completion) {
        MutablePreferences prefs = (MutablePreferences) value;
        WeatherSettingsWriter weatherSettingsWriter = (WeatherSettingsWriter) create(prefs, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The return value of invokeSuspend is discarded. Exceptions from the body, such as a
        // wrong argument type, still reach the caller of invoke.
        weatherSettingsWriter.invokeSuspend(unit);
        return unit;
    }
}
