/*
 * Copies in-memory preference values into a MutablePreferences editor as one suspendable block.
 * The two provider-override flags come from a PreferencesRepository, and every other value comes
 * from an ApplicationPreferences snapshot. The class is a two-argument SuspendLambda: create
 * clones it with the editor stored in scope, invoke runs that clone's body at once, and
 * invokeSuspend makes the writes under fixed string keys. Many boolean settings are written
 * through setAndCreateKey, which threads each key into the next call, so the value passed with a
 * key is set on the key built by the previous step.
 */
package app.alerts;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.prefs.ApplicationPreferences;

/**
 * Both constructor arguments are only read. The editor arrives later through create, so this
 * instance acts as a template that create copies for each invocation.
 */
public final class SettingsSyncAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holds the editor handed to create. invokeSuspend casts it to MutablePreferences, so it must
     * be set before the body runs; otherwise the cast yields null and the first set call fails.
     */
    public Object scope;

    /**
     * Supplies only the two provider-override flags. They are read when invokeSuspend runs, not
     * when the lambda is built.
     */
    public final PreferencesRepository settings;

    /**
     * Supplies every other written value. Its primitive int, long and double fields are boxed at
     * the write sites to match the typed keys.
     */
    public final ApplicationPreferences snapshot;

    public SettingsSyncAction(PreferencesRepository preferencesRepository, ApplicationPreferences applicationPreferences, Continuation continuation) {
        // Arity 2 declares two arguments, the editor and the continuation, which is what create
        // and invoke receive.
        super(2, continuation);
        settings = preferencesRepository;
        snapshot = applicationPreferences;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh copy per call keeps each run's editor in its own scope and leaves this
        // template's scope untouched.
        SettingsSyncAction settingsSyncAction = new SettingsSyncAction(settings, snapshot, continuation);
        settingsSyncAction.scope = obj;
        return settingsSyncAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        MutablePreferences editor = (MutablePreferences) obj;
        // Function2 passes untyped arguments, so they are narrowed here and routed through create,
        // which leaves the body reading the editor from scope.
        SettingsSyncAction settingsSyncAction = (SettingsSyncAction) create(editor, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body contains no suspending calls, so it finishes inside this call. Its return value
        // is dropped and Unit is returned in its place.
        settingsSyncAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value this resumed with carries a failure; invoke passes Unit, which
        // does not.
        ResultKt.throwOnFailure(obj);
        MutablePreferences editor = (MutablePreferences) scope;

        // Written directly, outside any key chain, and taken from the repository rather than the
        // snapshot.
        editor.set(PreferencesKeys.booleanKey("isWeatherProviderOverriddenByUser"), settings.weatherProviderOverriddenByUser);

        // setAndCreateKey stores the value under the given key and returns the key for the next name
        Preferences.Key<Boolean> radarOverrideKey = PreferencesKeys.booleanKey("isRadarProviderOverriddenByUser");
        // Chain example: this call writes radarProviderOverriddenByUser under
        // "isRadarProviderOverriddenByUser" and returns the "hasSubscription" key. The next call
        // writes snapshot.hasSubscription under that key and returns "isTemperatureUnitsMetric".
        // Inserting or removing a setting inside a chain therefore means moving key names between
        // neighbouring calls, not just adding a line.
        Preferences.Key<Boolean> subscriptionKey = setAndCreateKey(settings.radarProviderOverriddenByUser, editor, radarOverrideKey, "hasSubscription");
        Preferences.Key<Boolean> temperatureUnitsKey = setAndCreateKey(snapshot.hasSubscription, editor, subscriptionKey, "isTemperatureUnitsMetric");
        // The last key of a chain is returned rather than written, so this outer set closes the
        // chain by storing isTimeFormat24h under "isTimeFormat24h".
        editor.set(setAndCreateKey(snapshot.isTemperatureUnitsMetric, editor, temperatureUnitsKey, "isTimeFormat24h"), snapshot.isTimeFormat24h);

        // Typed keys need boxed values: the zoom goes in as an Integer here, the coordinates as
        // Double and the update intervals as Long, matching intKey, doubleKey and longKey.
        editor.set(PreferencesKeys.intKey("mapZoom"), Integer.valueOf(snapshot.mapZoom));

        editor.set(PreferencesKeys.booleanKey("canShowRadarInAmbientMode"), snapshot.canShowRadarInAmbientMode);

        editor.set(PreferencesKeys.stringKey("radarType"), snapshot.radarType);

        editor.set(PreferencesKeys.stringKey("radarProvider"), snapshot.radarProvider);

        editor.set(PreferencesKeys.stringKey("weatherProvider"), snapshot.weatherProvider);

        editor.set(PreferencesKeys.booleanKey("canUseMetar"), snapshot.canUseMetar);

        // Latitude and longitude are stored under two separate double keys, each boxed on its own,
        // so they are written as independent entries.
        editor.set(PreferencesKeys.doubleKey("customLocationLatitude"), Double.valueOf(snapshot.customLocationLatitude));

        editor.set(PreferencesKeys.doubleKey("customLocationLongitude"), Double.valueOf(snapshot.customLocationLongitude));

        editor.set(PreferencesKeys.booleanKey("isDistanceUnitsMetric"), snapshot.isDistanceUnitsMetric);

        editor.set(PreferencesKeys.stringKey("windSpeedUnit"), snapshot.windSpeedUnit);

        editor.set(PreferencesKeys.stringKey("pressureUnit"), snapshot.pressureUnit);

        editor.set(PreferencesKeys.booleanKey("canShowForecastIconOnAmbient"), snapshot.canShowForecastIconOnAmbient);

        editor.set(PreferencesKeys.stringKey("windIndicatorType"), snapshot.windIndicatorType);

        editor.set(PreferencesKeys.booleanKey("isTapLocked"), snapshot.isTapLocked);

        // Short chain: isTapLockEnabled is written under this key, and the returned
        // "canAnimateRadar" key is filled by the outer set with canAnimateRadar.
        Preferences.Key<Boolean> tapLockEnabledKey = PreferencesKeys.booleanKey("isTapLockEnabled");
        editor.set(setAndCreateKey(snapshot.isTapLockEnabled, editor, tapLockEnabledKey, "canAnimateRadar"), snapshot.canAnimateRadar);

        editor.set(PreferencesKeys.stringKey("customMetarCode"), snapshot.customMetarCode);

        editor.set(PreferencesKeys.booleanKey("canUseCustomMetar"), snapshot.canUseCustomMetar);

        editor.set(PreferencesKeys.stringKey("hourlyForecastPeriod"), snapshot.hourlyForecastPeriod);

        editor.set(PreferencesKeys.stringKey("hourlyTopForecastChartType"), snapshot.hourlyTopForecastChartType);

        editor.set(PreferencesKeys.stringKey("hourlyBottomForecastChartType"), snapshot.hourlyBottomForecastChartType);

        editor.set(PreferencesKeys.stringKey("meteogramForecastPeriod"), snapshot.meteogramForecastPeriod);

        editor.set(PreferencesKeys.stringKey("meteogramForecastChartType1"), snapshot.meteogramForecastChartType1);

        editor.set(PreferencesKeys.stringKey("meteogramForecastChartType2"), snapshot.meteogramForecastChartType2);

        editor.set(PreferencesKeys.stringKey("meteogramForecastChartType3"), snapshot.meteogramForecastChartType3);

        editor.set(PreferencesKeys.stringKey("meteogramForecastChartType4"), snapshot.meteogramForecastChartType4);

        // Both update intervals are boxed to Long for their longKey entries.
        editor.set(PreferencesKeys.longKey("weatherDataUpdateIntervalInMinutes"), Long.valueOf(snapshot.weatherDataUpdateIntervalInMinutes));

        editor.set(PreferencesKeys.longKey("radarDataUpdateIntervalInMinutes"), Long.valueOf(snapshot.radarDataUpdateIntervalInMinutes));

        editor.set(PreferencesKeys.booleanKey("canUseSharedAmbient"), snapshot.canUseSharedAmbient);

        editor.set(PreferencesKeys.stringKey("sharedAmbientForecastPeriod"), snapshot.sharedAmbientForecastPeriod);

        editor.set(PreferencesKeys.stringKey("sharedAmbientTopForecastChartType"), snapshot.sharedAmbientTopForecastChartType);

        editor.set(PreferencesKeys.stringKey("sharedAmbientBottomForecastChartType"), snapshot.sharedAmbientBottomForecastChartType);

        // Seven-step chain: each shared-ambient visibility flag and then the full-hour vibrate
        // flag goes under the key produced by the previous call. It ends with
        // "appUpdateIntervalHigh", which the outer set below fills.
        Preferences.Key<Boolean> dateVisibleKey = PreferencesKeys.booleanKey("sharedAmbientDateVisible");
        Preferences.Key<Boolean> locationVisibleKey = setAndCreateKey(snapshot.sharedAmbientDateVisible, editor, dateVisibleKey, "sharedAmbientLocationVisible");
        Preferences.Key<Boolean> weatherVisibleKey = setAndCreateKey(snapshot.sharedAmbientLocationVisible, editor, locationVisibleKey, "sharedAmbientWeatherVisible");
        Preferences.Key<Boolean> forecastVisibleKey = setAndCreateKey(snapshot.sharedAmbientWeatherVisible, editor, weatherVisibleKey, "sharedAmbientForecastVisible");
        Preferences.Key<Boolean> batteryVisibleKey = setAndCreateKey(snapshot.sharedAmbientForecastVisible, editor, forecastVisibleKey, "sharedAmbientBatteryVisible");
        Preferences.Key<Boolean> vibrateKey = setAndCreateKey(snapshot.sharedAmbientBatteryVisible, editor, batteryVisibleKey, "canVibrateOnFullHour");
        editor.set(setAndCreateKey(snapshot.canVibrateOnFullHour, editor, vibrateKey, "appUpdateIntervalHigh"), snapshot.appUpdateIntervalHigh);

        editor.set(PreferencesKeys.stringKey("tileChartForecastPeriod"), snapshot.tileChartForecastPeriod);

        editor.set(PreferencesKeys.stringKey("tileChartTopForecastChartType"), snapshot.tileChartTopForecastChartType);

        editor.set(PreferencesKeys.stringKey("tileChartBottomForecastChartType"), snapshot.tileChartBottomForecastChartType);

        editor.set(PreferencesKeys.booleanKey("useWatchFaceVignette"), snapshot.useWatchFaceVignette);

        editor.set(PreferencesKeys.stringKey("chartTapAction"), snapshot.chartTapAction);

        // Longest chain: the alarm, storm-cell, tropical and fire flags are written in sequence,
        // each under the key the previous call produced. The final key,
        // "weatherRadarChartEnabled", is filled by the outer set after the chain.
        Preferences.Key<Boolean> alarmKey = PreferencesKeys.booleanKey("canPlayAlarmOnFullHour");
        Preferences.Key<Boolean> stormCellsKey = setAndCreateKey(snapshot.canPlayAlarmOnFullHour, editor, alarmKey, "isStormCellsEnabled");
        Preferences.Key<Boolean> notThreatKey = setAndCreateKey(snapshot.isStormCellsEnabled, editor, stormCellsKey, "isStormCellNotThreatEnabled");
        Preferences.Key<Boolean> threatKey = setAndCreateKey(snapshot.isStormCellNotThreatEnabled, editor, notThreatKey, "isStormCellThreatEnabled");
        Preferences.Key<Boolean> hailKey = setAndCreateKey(snapshot.isStormCellThreatEnabled, editor, threatKey, "isStormCellHailEnabled");
        Preferences.Key<Boolean> rotatingKey = setAndCreateKey(snapshot.isStormCellHailEnabled, editor, hailKey, "isStormCellRotatingEnabled");
        Preferences.Key<Boolean> tornadoKey = setAndCreateKey(snapshot.isStormCellRotatingEnabled, editor, rotatingKey, "isStormCellTornadoEnabled");
        Preferences.Key<Boolean> movementSpeedKey = setAndCreateKey(snapshot.isStormCellTornadoEnabled, editor, tornadoKey, "isStormCellMovementSpeedEnabled");
        Preferences.Key<Boolean> stormConeKey = setAndCreateKey(snapshot.isStormCellMovementSpeedEnabled, editor, movementSpeedKey, "isStormCellForecastConeEnabled");
        Preferences.Key<Boolean> tropicalsKey = setAndCreateKey(snapshot.isStormCellForecastConeEnabled, editor, stormConeKey, "isTropicalsEnabled");
        Preferences.Key<Boolean> cycloneConeKey = setAndCreateKey(snapshot.isTropicalCyclonesEnabled, editor, tropicalsKey, "isTropicalCycloneForecastConeEnabled");
        Preferences.Key<Boolean> cycloneLabelKey = setAndCreateKey(snapshot.isTropicalCycloneForecastConeEnabled, editor, cycloneConeKey, "isTropicalCycloneLabelEnabled");
        Preferences.Key<Boolean> firesKey = setAndCreateKey(snapshot.isTropicalCycloneLabelEnabled, editor, cycloneLabelKey, "isFiresEnabled");
        Preferences.Key<Boolean> smallFiresKey = setAndCreateKey(snapshot.isFiresEnabled, editor, firesKey, "isSmallFiresEnabled");
        Preferences.Key<Boolean> mediumFiresKey = setAndCreateKey(snapshot.isSmallFiresEnabled, editor, smallFiresKey, "isMediumFiresEnabled");
        Preferences.Key<Boolean> largeFiresKey = setAndCreateKey(snapshot.isMediumFiresEnabled, editor, mediumFiresKey, "isLargeFiresEnabled");
        Preferences.Key<Boolean> extraLargeFiresKey = setAndCreateKey(snapshot.isLargeFiresEnabled, editor, largeFiresKey, "isExtraLargeFiresEnabled");
        Preferences.Key<Boolean> giantFiresKey = setAndCreateKey(snapshot.isExtraLargeFiresEnabled, editor, extraLargeFiresKey, "isGiantFiresEnabled");
        editor.set(setAndCreateKey(snapshot.isGiantFiresEnabled, editor, giantFiresKey, "weatherRadarChartEnabled"), snapshot.weatherRadarChartEnabled);

        editor.set(PreferencesKeys.stringKey("weatherRadarForecastPeriod"), snapshot.weatherRadarForecastPeriod);

        editor.set(PreferencesKeys.stringKey("weatherRadarTopForecastChartType"), snapshot.weatherRadarTopForecastChartType);

        editor.set(PreferencesKeys.stringKey("weatherRadarBottomForecastChartType"), snapshot.weatherRadarBottomForecastChartType);

        // The final plain write. No later step reads from or depends on the editor.
        editor.set(PreferencesKeys.booleanKey("isLiveLocationEnabled"), snapshot.isLiveLocationEnabled);

        // Unit is the only result; the lambda's effect is the set of writes made to the editor
        // above.
        return Unit.INSTANCE;
    }

    /** Stores value under key and returns the key for the next name. */
    private static Preferences.Key<Boolean> setAndCreateKey(boolean value, MutablePreferences editor, Preferences.Key<Boolean> key, String next) {
        // The value is written before the next key is built. The new key is not written here; the
        // caller's next step fills it.
        editor.set(key, value);
        return PreferencesKeys.booleanKey(next);
    }
}
