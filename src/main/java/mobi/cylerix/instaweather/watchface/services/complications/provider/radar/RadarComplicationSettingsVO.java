/*
 * Holder for one complication's radar zoom, type and smoothing. Its field defaults (8,
 * "radar_rain", true) match the fallbacks in RadarComplicationProviderSettings, so an unfilled
 * instance describes the same setup as an unconfigured complication.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.radar;

public class RadarComplicationSettingsVO {
    private int mRadarZoom = 8;
    private String mRadarType = "radar_rain";
    private boolean mRadarSmoothing = true;

    public void setRadarZoom(int radarZoom) {
        this.mRadarZoom = radarZoom;
    }

    public int getRadarZoom() {
        return mRadarZoom;
    }

    public String getRadarType() {
        return mRadarType;
    }

    public void setRadarType(String radarType) {
        this.mRadarType = radarType;
    }

    public void setRadarSmoothing(boolean radarSmoothing) {
        this.mRadarSmoothing = radarSmoothing;
    }

    public boolean getRadarSmoothing() {
        return this.mRadarSmoothing;
    }
}
