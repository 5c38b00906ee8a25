package app.flow2;

import A7.C_2;

import app.weather.prefs.WeatherMapPreferences;

/**
 * Copies every field of preset into the preferences object received as the lambda argument. The
 * key names are fixed strings, so readers must use the same names.
 */
public final class WeatherSettingsWriter extends G7.i_2 implements O7.e_2 {
    public Object collectedValue;
    public final WeatherMapPreferences preset;

    public WeatherSettingsWriter(WeatherMapPreferences preset, E7.d_2 completion) {
        super(2, completion);
        this.preset = preset;
    }

    /**
     * Makes a fresh instance per call, so each invocation carries its own collectedValue.
     */
    @Override
    public final E7.d_2 c(E7.d_2 completion, Object value) {
        WeatherSettingsWriter weatherSettingsWriter = new WeatherSettingsWriter(preset, completion);
        weatherSettingsWriter.collectedValue = value;
        return weatherSettingsWriter;
    }

    @Override
    public final Object g(Object obj) {
        A7.a_2.e(obj);
        J1.b_2 prefs = (J1.b_2) this.collectedValue;
        // Throws NullPointerException before any write if no preferences object was supplied.
        prefs.getClass();
        prefs.d(E5.b_2.k("hasSubscription"), preset.hasSubscription);
        prefs.d(E5.b_2.D("mapPreset"), new Integer(preset.mapPreset));
        prefs.d(E5.b_2.U("mapProvider"), preset.mapProvider);
        prefs.d(E5.b_2.D("mapTileSize"), new Integer(preset.mapTileSize));
        prefs.d(E5.b_2.U("vectorMapOverlayProvider"), preset.vectorMapOverlayProvider);
        prefs.d(E5.b_2.U("radarProvider"), preset.radarProvider);
        prefs.d(E5.b_2.U("radarLayer"), preset.radarLayer);
        prefs.d(E5.b_2.D("zoomLevel"), new Integer(preset.zoomLevel));
        prefs.d(E5.b_2.L("radarLayerCacheInMinutes"), new Long(preset.radarLayerCacheInMinutes));
        prefs.d(E5.b_2.k("isSatelliteOverlayEnabled"), preset.isSatelliteOverlayEnabled);
        prefs.d(E5.b_2.v("radarOverlayOpacity"), new Float(preset.radarOverlayOpacity));
        prefs.d(E5.b_2.D("radarSensitivityMode"), new Integer(preset.radarSensitivityMode));
        prefs.d(E5.b_2.U("weatherWidgetPreset"), preset.weatherWidgetPreset);
        prefs.d(E5.b_2.U("stormCellForecastPathMode"), preset.stormCellForecastPathMode);
        // Each A.n_2.g call stores the value under the given key and returns the key for the next name.
        J1.g_2 stormCellsKey = E5.b_2.k("isStormCellsEnabled");
        // Values and names are offset by one. isStormCellsEnabled is stored under stormCellsKey,
        // and the name given here keys the value on the next line. Moving or inserting a line
        // shifts every later pairing.
        J1.g_2 notThreatKey = A.n_2.g(preset.isStormCellsEnabled, prefs, stormCellsKey, "isStormCellNotThreatEnabled");
        J1.g_2 threatKey = A.n_2.g(preset.isStormCellNotThreatEnabledFlag, prefs, notThreatKey, "isStormCellThreatEnabled");
        J1.g_2 hailKey = A.n_2.g(preset.isStormCellThreatEnabledFlag, prefs, threatKey, "isStormCellHailEnabled");
        // Ends the first chain: the rotating flag is written directly under the key returned for
        // isStormCellRotatingEnabled.
        prefs.d(A.n_2.g(preset.isStormCellHailEnabledFlag, prefs, hailKey, "isStormCellRotatingEnabled"), preset.isStormCellRotatingEnabledFlag);
        // Starts a second chain; the tornado flag is stored under this key on the next line.
        J1.g_2 tornadoKey = E5.b_2.k("isStormCellTornadoEnabled");
        J1.g_2 movementSpeedKey = A.n_2.g(preset.isStormCellTornadoEnabledFlag, prefs, tornadoKey, "isStormCellMovementSpeedEnabled");
        J1.g_2 forecastConeKey = A.n_2.g(preset.isStormCellMovementSpeedEnabledFlag, prefs, movementSpeedKey, "isStormCellForecastConeEnabled");
        prefs.d(A.n_2.g(preset.isStormCellForecastConeEnabledFlag, prefs, forecastConeKey, "isStormCellForecastPathEnabled"), preset.isStormCellForecastPathEnabledFlag);
        prefs.d(E5.b_2.U("stormCellVisualization"), preset.stormCellVisualization);
        // Starts a third chain, which runs through the fire, lightning, widget and unit flags.
        J1.g_2 tropicalCyclonesKey = E5.b_2.k("isTropicalCyclonesEnabled");
        J1.g_2 cycloneConeKey = A.n_2.g(preset.isTropicalCyclonesEnabled, prefs, tropicalCyclonesKey, "isTropicalCycloneForecastConeEnabled");
        J1.g_2 cycloneLabelKey = A.n_2.g(preset.isTropicalCycloneForecastConeEnabled, prefs, cycloneConeKey, "isTropicalCycloneLabelEnabled");
        J1.g_2 firesKey = A.n_2.g(preset.isTropicalCycloneLabelEnabled, prefs, cycloneLabelKey, "isFiresEnabled");
        J1.g_2 smallFiresKey = A.n_2.g(preset.isFiresEnabled, prefs, firesKey, "isSmallFiresEnabled");
        J1.g_2 mediumFiresKey = A.n_2.g(preset.isSmallFiresEnabled, prefs, smallFiresKey, "isMediumFiresEnabled");
        J1.g_2 largeFiresKey = A.n_2.g(preset.isMediumFiresEnabled, prefs, mediumFiresKey, "isLargeFiresEnabled");
        J1.g_2 extraLargeFiresKey = A.n_2.g(preset.isLargeFiresEnabled, prefs, largeFiresKey, "isExtraLargeFiresEnabled");
        J1.g_2 giantFiresKey = A.n_2.g(preset.isExtraLargeFiresEnabled, prefs, extraLargeFiresKey, "isGiantFiresEnabled");
        J1.g_2 fireLabelKey = A.n_2.g(preset.isGiantFiresEnabled, prefs, giantFiresKey, "isFireLabelEnabled");
        J1.g_2 lightningsKey = A.n_2.g(preset.isFireLabelEnabled, prefs, fireLabelKey, "isLightningsEnabled");
        J1.g_2 weatherWidgetKey = A.n_2.g(preset.isLightningsEnabled, prefs, lightningsKey, "isMapWeatherWidgetEnabled");
        J1.g_2 temperatureKey = A.n_2.g(preset.isMapWeatherWidgetEnabled, prefs, weatherWidgetKey, "isTemperatureInC");
        J1.g_2 timeFormatKey = A.n_2.g(preset.isTemperatureInC, prefs, temperatureKey, "isTimeFormat24h");
        // Last link of the third chain: isDistanceInMeters is written under the key returned for
        // its own name.
        prefs.d(A.n_2.g(preset.isTimeFormat24h, prefs, timeFormatKey, "isDistanceInMeters"), preset.isDistanceInMeters);
        prefs.d(E5.b_2.U("pressureUnit"), preset.pressureUnit);
        prefs.d(E5.b_2.U("windSpeedUnit"), preset.windSpeedUnit);
        prefs.d(E5.b_2.k("isMapWeatherWidgetCityLabelEnabled"), preset.isMapWeatherWidgetCityLabelEnabled);
        prefs.d(E5.b_2.U("velroTroColorMode"), preset.velroTroColorMode);
        prefs.d(E5.b_2.U("routeToWeatherWidgetPreset"), preset.routeToWeatherWidgetPreset);
        prefs.d(E5.b_2.v("satelliteOverlayOpacity"), new Float(preset.satelliteOverlayOpacity));
        prefs.d(E5.b_2.k("isSatelliteOverlayShaderEnabled"), preset.isSatelliteOverlayShaderEnabled);
        prefs.d(E5.b_2.U("satelliteOverlayProvider"), preset.satelliteOverlayProvider);
        prefs.d(E5.b_2.v("uiScale"), new Float(preset.uiScale));
        prefs.d(E5.b_2.L("weatherCacheInMinutes"), new Long(preset.weatherCacheInMinutes));
        return C_2.a;
    }

    /**
     * Runs the body at once on a fresh instance. The body has no suspension point, so C_2.a is
     * returned directly.
     */
    @Override
    public final Object invoke(Object value, Object completion) {
        J1.b_2 prefs = (J1.b_2) value;
        WeatherSettingsWriter weatherSettingsWriter = (WeatherSettingsWriter) c((E7.d_2) completion, prefs);
        C_2 unit = C_2.a;
        weatherSettingsWriter.g(unit);
        return unit;
    }
}
