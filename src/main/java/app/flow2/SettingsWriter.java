package app.flow2;

/**
 * Write side of the map and display settings. Each method takes the new value for one setting, and
 * implementations decide how it is stored.
 */
public interface SettingsWriter {
    void setStormCellsEnabled(boolean enabled);
    void setStormCellThreatEnabled(boolean enabled);
    void setLightningsEnabled(boolean enabled);
    void setRadarSensitivityMode(int mode);
    void setPressureUnit(String unit);
    void setWindSpeedUnit(String unit);
    void setZoomLevel(int level);
    void setSatelliteOverlayEnabled(boolean b);
    void setRadarProvider(String provider);
    /**
     * Writes a string under a key chosen by the caller, for settings that have no dedicated
     * setter.
     */
    void setStringPreference(String key, String value);
    void setFireLabelEnabled(boolean b);
    void setTropicalCyclonesEnabled(boolean b);
    void setFiresEnabled(boolean b);
    void setMapWeatherWidgetEnabled(boolean b);
    void setRadarOverlayOpacity(float v);
    void setTemperatureInC(boolean b);
    void setTimeFormat24h(boolean b);
    void setUiScale(float v);
    void setDistanceInMeters(boolean b);
    void setCityLabelEnabled(boolean b);
    void setStormCellRotatingEnabled(boolean b);
    void setVelroTroEnabled(boolean b);
    void setStormCellMovementSpeedEnabled(boolean b);
    void setStormCellForecastConeEnabled(boolean b);
    void setStormCellForecastPathEnabled(boolean b);
    void setSatelliteOverlayShaderEnabled(boolean b);
    void setStormCellHailEnabled(boolean b);
    void setStormCellVisualization(int b);
    void setTropicalCycloneLabelEnabled(boolean b);
    void setWeatherWidgetPreset(String b);
}
