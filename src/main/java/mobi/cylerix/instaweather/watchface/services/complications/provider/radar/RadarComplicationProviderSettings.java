/*
 * Stores radar settings for each complication id in its own SharedPreferences file, named
 * "radar_complication_provider_" plus the id (id 5 uses "radar_complication_provider_5"). Each
 * setter writes one key, and getSettings reads all three into a RadarComplicationSettingsVO. Unset
 * keys fall back to zoom 8, type "radar_rain" and smoothing true.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.radar;

import android.content.Context;
import android.content.SharedPreferences;

public class RadarComplicationProviderSettings {
    private static SharedPreferences getSharedPreferences(Context context, int ID) {
        return context.getSharedPreferences(
                "radar_complication_provider_" + ID,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context, int ID) {
        return getSharedPreferences(context, ID).edit();
    }

    private static String getRadarType(Context context, int ID) {
        return getSharedPreferences(context, ID).getString("radar_type", "radar_rain");
    }

    public static void setRadarType(Context context, int ID, String param) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context, ID);
        editor.putString("radar_type", param);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getSettings call right after already sees the new value.
        editor.apply();
    }

    private static int getRadarZoom(Context context, int ID) {
        return getSharedPreferences(context, ID).getInt("radar_zoom", 8);
    }

    public static void setRadarZoom(Context context, int ID, int param) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context, ID);
        editor.putInt("radar_zoom", param);
        editor.apply();
    }

    private static boolean getRadarSmoothing(Context context, int ID) {
        return getSharedPreferences(context, ID).getBoolean("radar_smoothing", true);
    }

    public static void setRadarSmoothing(Context context, int ID, boolean param) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context, ID);
        editor.putBoolean("radar_smoothing", param);
        editor.apply();
    }

    /**
     * Each getter opens the same file by id. A complication that was never configured gets all
     * three defaults, which match the field defaults in the VO.
     */
    public static RadarComplicationSettingsVO getSettings(
            Context context,
            int ID) {
        RadarComplicationSettingsVO settingsVO = new RadarComplicationSettingsVO();
        settingsVO.setRadarZoom(getRadarZoom(context, ID));
        settingsVO.setRadarType(getRadarType(context, ID));
        settingsVO.setRadarSmoothing(getRadarSmoothing(context, ID));

        return settingsVO;
    }
}
