/*
 * Contract for changing single map and weather display settings one at a time. It covers
 * storm-cell, fire and tropical-cyclone toggles, radar and satellite overlay state and opacity,
 * zoom, map provider, and map and widget presets. Each method takes exactly one new value, except
 * the radar layer preset, which takes two.
 */
package app.flow2;

public interface SettingsWriter {
    void setStormCellsEnabled(boolean enabled);
    void setStormCellThreatEnabled(boolean enabled);
    void setStormCellNotThreatEnabled(boolean enabled);
    /**
     * Radar sensitivity mode and map preset are ints, while forecast path mode, colour mode,
     * provider and widget preset are passed as strings.
     */
    void setRadarSensitivityMode(int mode);
    void setStormCellForecastPathMode(String mode);
    void setVelroTroColorMode(String mode);
    void setZoomLevel(int level);
    void setSatelliteOverlayEnabled(boolean enabled);
    void setMapProvider(String provider);
    /** Sets the radar provider and its layer together. */
    void setRadarLayerPreset(String radarProvider, String radarLayer);
    void setGiantFiresEnabled(boolean enabled);
    void setTropicalCyclonesEnabled(boolean enabled);
    void setFiresEnabled(boolean enabled);
    void setMapWeatherWidgetEnabled(boolean enabled);
    /**
     * Both opacity setters take a float; no range is enforced by this interface.
     */
    void setRadarOverlayOpacity(float opacity);
    void setSmallFiresEnabled(boolean enabled);
    void setMediumFiresEnabled(boolean enabled);
    void setSatelliteOverlayOpacity(float opacity);
    void setLargeFiresEnabled(boolean enabled);
    void setExtraLargeFiresEnabled(boolean enabled);
    void setStormCellRotatingEnabled(boolean enabled);
    void setStormCellTornadoEnabled(boolean enabled);
    void setStormCellMovementSpeedEnabled(boolean enabled);
    void setStormCellForecastConeEnabled(boolean enabled);
    void setStormCellForecastPathEnabled(boolean enabled);
    void setTropicalCycloneForecastConeEnabled(boolean enabled);
    void setStormCellHailEnabled(boolean enabled);
    void setMapPreset(int preset);
    void setTropicalCycloneLabelEnabled(boolean enabled);
    void setWeatherWidgetPreset(String preset);
}
