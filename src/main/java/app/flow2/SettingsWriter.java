package app.flow2;

/**
 * Write side of the map and display settings. Each method takes the new value for one setting, and
 * implementations decide how it is stored.
 */
public interface SettingsWriter {
    void setStormCellsEnabled(boolean enabled);
    void setStormCellThreatEnabled(boolean enabled);
    void setStormCellNotThreatEnabled(boolean enabled);
    void setRadarSensitivityMode(int mode);
    void setStormCellForecastPathMode(String mode);
    void setVelroTroColorMode(String mode);
    void setZoomLevel(int level);
    void setSatelliteOverlayEnabled(boolean b);
    void setMapProvider(String provider);
    /** Sets the radar provider and its layer together. */
    void setRadarLayerPreset(String radarProvider, String radarLayer);
    void setGiantFiresEnabled(boolean b);
    void setTropicalCyclonesEnabled(boolean b);
    void setFiresEnabled(boolean b);
    void setMapWeatherWidgetEnabled(boolean b);
    void setRadarOverlayOpacity(float v);
    void setSmallFiresEnabled(boolean b);
    void setMediumFiresEnabled(boolean b);
    void setSatelliteOverlayOpacity(float v);
    void setLargeFiresEnabled(boolean b);
    void setExtraLargeFiresEnabled(boolean b);
    void setStormCellRotatingEnabled(boolean b);
    void setStormCellTornadoEnabled(boolean b);
    void setStormCellMovementSpeedEnabled(boolean b);
    void setStormCellForecastConeEnabled(boolean b);
    void setStormCellForecastPathEnabled(boolean b);
    void setTropicalCycloneForecastConeEnabled(boolean b);
    void setStormCellHailEnabled(boolean b);
    void setMapPreset(int b);
    void setTropicalCycloneLabelEnabled(boolean b);
    void setWeatherWidgetPreset(String b);
}
