package app.alerts;

import continuations.SuspendLambda;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import coroutines.Continuation;
import datastore.PreferenceKey;
import datastore.PreferencesEditor;
import functions.Function2;
import helpers.HashCombiner;
import keys.ComplicationSlotXmlParser;
import app.prefs.ApplicationPreferences;

/**
 * Writes every setting into the preferences editor it receives, mostly from the snapshot. The two
 * provider-override flags come from the settings repository instead. The key strings are the
 * stored names, so renaming one means a reader using the new name finds nothing written under the
 * old one.
 */
public final class SettingsSyncAction extends SuspendLambda implements Function2 {

    public Object scope;

    public final PreferencesRepository settings;

    public final ApplicationPreferences snapshot;

    public SettingsSyncAction(PreferencesRepository preferencesRepository, ApplicationPreferences applicationPreferences, Continuation continuation) {
        // Arity 2 matches invoke's two arguments: the editor and the continuation.
        super(2, continuation);
        settings = preferencesRepository;
        snapshot = applicationPreferences;
    }

    /**
     * Builds a fresh copy for each call, so the editor held in scope is never shared between runs.
     */
    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        SettingsSyncAction settingsSyncAction = new SettingsSyncAction(settings, snapshot, continuation);
        settingsSyncAction.scope = obj;
        return settingsSyncAction;
    }

    /**
     * Runs the whole body at once. invokeSuspend never suspends, so its return value is dropped
     * and Unit is returned.
     */
    @Override
    public final Object invoke(Object obj, Object continuation) {
        PreferencesEditor editor = (PreferencesEditor) obj;
        SettingsSyncAction settingsSyncAction = (SettingsSyncAction) create((Continuation) continuation, editor);
        Unit unit = Unit.INSTANCE;
        settingsSyncAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure, before anything is written.
        ResultKt.throwOnFailure(obj);
        PreferencesEditor editor = (PreferencesEditor) scope;

        // This flag and the radar override below are read from the settings repository, not the
        // snapshot.
        editor.set(ComplicationSlotXmlParser.booleanKey("isWeatherProviderOverriddenByUser"), settings.weatherProviderOverriddenByUser);

        // setAndCreateKey stores the value under the given key and returns the key for the next name
        PreferenceKey radarOverrideKey = ComplicationSlotXmlParser.booleanKey("isRadarProviderOverriddenByUser");
        // Each chained call stores its value under the key passed in, not under the name string
        // beside it. Here radarProviderOverriddenByUser lands under
        // isRadarProviderOverriddenByUser, and the returned key is for hasSubscription. Reordering
        // or dropping a link shifts values onto the wrong keys.
        PreferenceKey subscriptionKey = HashCombiner.setAndCreateKey(settings.radarProviderOverriddenByUser, editor, radarOverrideKey, "hasSubscription");
        PreferenceKey temperatureUnitsKey = HashCombiner.setAndCreateKey(snapshot.hasSubscription, editor, subscriptionKey, "isTemperatureUnitsMetric");
        editor.set(HashCombiner.setAndCreateKey(snapshot.isTemperatureUnitsMetric, editor, temperatureUnitsKey, "isTimeFormat24h"), snapshot.isTimeFormat24h);

        // Numeric values are boxed to match the key type: an int key takes an Integer, and the
        // double and long keys below take Double and Long.
        editor.set(ComplicationSlotXmlParser.intKey("mapZoom"), new Integer(snapshot.mapZoom));

        editor.set(ComplicationSlotXmlParser.booleanKey("canShowRadarInAmbientMode"), snapshot.canShowRadarInAmbientMode);

        editor.set(ComplicationSlotXmlParser.stringKey("radarType"), snapshot.radarType);

        editor.set(ComplicationSlotXmlParser.stringKey("radarProvider"), snapshot.radarProvider);

        editor.set(ComplicationSlotXmlParser.stringKey("weatherProvider"), snapshot.weatherProvider);

        editor.set(ComplicationSlotXmlParser.booleanKey("canUseMetar"), snapshot.canUseMetar);

        editor.set(ComplicationSlotXmlParser.doubleKey("customLocationLatitude"), new Double(snapshot.customLocationLatitude));

        editor.set(ComplicationSlotXmlParser.doubleKey("customLocationLongitude"), new Double(snapshot.customLocationLongitude));

        editor.set(ComplicationSlotXmlParser.booleanKey("isDistanceUnitsMetric"), snapshot.isDistanceUnitsMetric);

        editor.set(ComplicationSlotXmlParser.stringKey("windSpeedUnit"), snapshot.windSpeedUnit);

        editor.set(ComplicationSlotXmlParser.stringKey("pressureUnit"), snapshot.pressureUnit);

        editor.set(ComplicationSlotXmlParser.booleanKey("canShowForecastIconOnAmbient"), snapshot.canShowForecastIconOnAmbient);

        editor.set(ComplicationSlotXmlParser.stringKey("windIndicatorType"), snapshot.windIndicatorType);

        editor.set(ComplicationSlotXmlParser.booleanKey("isTapLocked"), snapshot.isTapLocked);

        PreferenceKey tapLockEnabledKey = ComplicationSlotXmlParser.booleanKey("isTapLockEnabled");
        // A chain ends with a plain set, which writes the last key returned by setAndCreateKey.
        editor.set(HashCombiner.setAndCreateKey(snapshot.isTapLockEnabled, editor, tapLockEnabledKey, "canAnimateRadar"), snapshot.canAnimateRadar);

        editor.set(ComplicationSlotXmlParser.stringKey("customMetarCode"), snapshot.customMetarCode);

        editor.set(ComplicationSlotXmlParser.booleanKey("canUseCustomMetar"), snapshot.canUseCustomMetar);

        editor.set(ComplicationSlotXmlParser.stringKey("hourlyForecastPeriod"), snapshot.hourlyForecastPeriod);

        editor.set(ComplicationSlotXmlParser.stringKey("hourlyTopForecastChartType"), snapshot.hourlyTopForecastChartType);

        editor.set(ComplicationSlotXmlParser.stringKey("hourlyBottomForecastChartType"), snapshot.hourlyBottomForecastChartType);

        editor.set(ComplicationSlotXmlParser.stringKey("meteogramForecastPeriod"), snapshot.meteogramForecastPeriod);

        editor.set(ComplicationSlotXmlParser.stringKey("meteogramForecastChartType1"), snapshot.meteogramForecastChartType1);

        editor.set(ComplicationSlotXmlParser.stringKey("meteogramForecastChartType2"), snapshot.meteogramForecastChartType2);

        editor.set(ComplicationSlotXmlParser.stringKey("meteogramForecastChartType3"), snapshot.meteogramForecastChartType3);

        editor.set(ComplicationSlotXmlParser.stringKey("meteogramForecastChartType4"), snapshot.meteogramForecastChartType4);

        editor.set(ComplicationSlotXmlParser.longKey("weatherDataUpdateIntervalInMinutes"), new Long(snapshot.weatherDataUpdateIntervalInMinutes));

        editor.set(ComplicationSlotXmlParser.longKey("radarDataUpdateIntervalInMinutes"), new Long(snapshot.radarDataUpdateIntervalInMinutes));

        editor.set(ComplicationSlotXmlParser.booleanKey("canUseSharedAmbient"), snapshot.canUseSharedAmbient);

        editor.set(ComplicationSlotXmlParser.stringKey("sharedAmbientForecastPeriod"), snapshot.sharedAmbientForecastPeriod);

        editor.set(ComplicationSlotXmlParser.stringKey("sharedAmbientTopForecastChartType"), snapshot.sharedAmbientTopForecastChartType);

        editor.set(ComplicationSlotXmlParser.stringKey("sharedAmbientBottomForecastChartType"), snapshot.sharedAmbientBottomForecastChartType);

        // Same chaining: each value pairs with the key from the previous line, ending with
        // appendUpdateIntervalHigh.
        PreferenceKey dateVisibleKey = ComplicationSlotXmlParser.booleanKey("sharedAmbientDateVisible");
        PreferenceKey locationVisibleKey = HashCombiner.setAndCreateKey(snapshot.sharedAmbientDateVisible, editor, dateVisibleKey, "sharedAmbientLocationVisible");
        PreferenceKey weatherVisibleKey = HashCombiner.setAndCreateKey(snapshot.sharedAmbientLocationVisible, editor, locationVisibleKey, "sharedAmbientWeatherVisible");
        PreferenceKey forecastVisibleKey = HashCombiner.setAndCreateKey(snapshot.sharedAmbientWeatherVisible, editor, weatherVisibleKey, "sharedAmbientForecastVisible");
        PreferenceKey batteryVisibleKey = HashCombiner.setAndCreateKey(snapshot.sharedAmbientForecastVisible, editor, forecastVisibleKey, "sharedAmbientBatteryVisible");
        PreferenceKey vibrateKey = HashCombiner.setAndCreateKey(snapshot.sharedAmbientBatteryVisible, editor, batteryVisibleKey, "canVibrateOnFullHour");
        editor.set(HashCombiner.setAndCreateKey(snapshot.canVibrateOnFullHour, editor, vibrateKey, "appUpdateIntervalHigh"), snapshot.appUpdateIntervalHigh);

        editor.set(ComplicationSlotXmlParser.stringKey("tileChartForecastPeriod"), snapshot.tileChartForecastPeriod);

        editor.set(ComplicationSlotXmlParser.stringKey("tileChartTopForecastChartType"), snapshot.tileChartTopForecastChartType);

        editor.set(ComplicationSlotXmlParser.stringKey("tileChartBottomForecastChartType"), snapshot.tileChartBottomForecastChartType);

        editor.set(ComplicationSlotXmlParser.booleanKey("useWatchFaceVignette"), snapshot.useWatchFaceVignette);

        editor.set(ComplicationSlotXmlParser.stringKey("chartTapAction"), snapshot.chartTapAction);

        // This is the longest chain. When editing a line, check the value passed to the next call,
        // since that value belongs to the key this line returns.
        PreferenceKey alarmKey = ComplicationSlotXmlParser.booleanKey("canPlayAlarmOnFullHour");
        PreferenceKey stormCellsKey = HashCombiner.setAndCreateKey(snapshot.canPlayAlarmOnFullHour, editor, alarmKey, "isStormCellsEnabled");
        PreferenceKey notThreatKey = HashCombiner.setAndCreateKey(snapshot.isStormCellsEnabled, editor, stormCellsKey, "isStormCellNotThreatEnabled");
        PreferenceKey threatKey = HashCombiner.setAndCreateKey(snapshot.isStormCellNotThreatEnabled, editor, notThreatKey, "isStormCellThreatEnabled");
        PreferenceKey hailKey = HashCombiner.setAndCreateKey(snapshot.isStormCellThreatEnabled, editor, threatKey, "isStormCellHailEnabled");
        PreferenceKey rotatingKey = HashCombiner.setAndCreateKey(snapshot.isStormCellHailEnabled, editor, hailKey, "isStormCellRotatingEnabled");
        PreferenceKey tornadoKey = HashCombiner.setAndCreateKey(snapshot.isStormCellRotatingEnabled, editor, rotatingKey, "isStormCellTornadoEnabled");
        PreferenceKey movementSpeedKey = HashCombiner.setAndCreateKey(snapshot.isStormCellTornadoEnabled, editor, tornadoKey, "isStormCellMovementSpeedEnabled");
        PreferenceKey stormConeKey = HashCombiner.setAndCreateKey(snapshot.isStormCellMovementSpeedEnabled, editor, movementSpeedKey, "isStormCellForecastConeEnabled");
        PreferenceKey tropicalsKey = HashCombiner.setAndCreateKey(snapshot.isStormCellForecastConeEnabled, editor, stormConeKey, "isTropicalsEnabled");
        PreferenceKey cycloneConeKey = HashCombiner.setAndCreateKey(snapshot.isTropicalCyclonesEnabled, editor, tropicalsKey, "isTropicalCycloneForecastConeEnabled");
        PreferenceKey cycloneLabelKey = HashCombiner.setAndCreateKey(snapshot.isTropicalCycloneForecastConeEnabled, editor, cycloneConeKey, "isTropicalCycloneLabelEnabled");
        PreferenceKey firesKey = HashCombiner.setAndCreateKey(snapshot.isTropicalCycloneLabelEnabled, editor, cycloneLabelKey, "isFiresEnabled");
        PreferenceKey smallFiresKey = HashCombiner.setAndCreateKey(snapshot.isFiresEnabled, editor, firesKey, "isSmallFiresEnabled");
        PreferenceKey mediumFiresKey = HashCombiner.setAndCreateKey(snapshot.isSmallFiresEnabled, editor, smallFiresKey, "isMediumFiresEnabled");
        PreferenceKey largeFiresKey = HashCombiner.setAndCreateKey(snapshot.isMediumFiresEnabled, editor, mediumFiresKey, "isLargeFiresEnabled");
        PreferenceKey extraLargeFiresKey = HashCombiner.setAndCreateKey(snapshot.isLargeFiresEnabled, editor, largeFiresKey, "isExtraLargeFiresEnabled");
        PreferenceKey giantFiresKey = HashCombiner.setAndCreateKey(snapshot.isExtraLargeFiresEnabled, editor, extraLargeFiresKey, "isGiantFiresEnabled");
        editor.set(HashCombiner.setAndCreateKey(snapshot.isGiantFiresEnabled, editor, giantFiresKey, "weatherRadarChartEnabled"), snapshot.weatherRadarChartEnabled);

        editor.set(ComplicationSlotXmlParser.stringKey("weatherRadarForecastPeriod"), snapshot.weatherRadarForecastPeriod);

        editor.set(ComplicationSlotXmlParser.stringKey("weatherRadarTopForecastChartType"), snapshot.weatherRadarTopForecastChartType);

        editor.set(ComplicationSlotXmlParser.stringKey("weatherRadarBottomForecastChartType"), snapshot.weatherRadarBottomForecastChartType);

        editor.set(ComplicationSlotXmlParser.booleanKey("isLiveLocationEnabled"), snapshot.isLiveLocationEnabled);

        return Unit.INSTANCE;
    }
}
