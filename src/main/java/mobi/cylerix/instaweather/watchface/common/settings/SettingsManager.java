/*
 * Keeps a fixed set of display settings, mostly show/hide flags plus some texts and numbers, as
 * process-wide static fields. The getters return these fields directly, with no disk access.
 * initializeWithContext stores the context and calls load, which reads every field from
 * SharedPreferences in one pass; until that call, getters return the field initializers. The
 * initializers and load's defaults are the same values, so a key missing from storage leaves a
 * field exactly as it was before loading. There are no instances, so all state is shared by every
 * caller in the process.
 */
package mobi.cylerix.instaweather.watchface.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.cylerix.instaweather.watchface.common.HeartRateZones;

/**
 * Static store of the display settings that SettingsVO snapshots and that MobileSettings does not
 * hold. Values are cached in static fields and persisted to a SharedPreferences file named after
 * this class; each one keeps its default until a stored value replaces it.
 */
public final class SettingsManager {
    /**
     * Held statically so that load can reach SharedPreferences. initializeWithContext must set it
     * before load runs, since a null context makes getSharedPreferences throw
     * NullPointerException.
     */
    private static Context sContext;
    /**
     * The show flags from here on default to true, so an item is shown unless a stored value turns
     * it off. Each default here must match the one load passes.
     */
    private static boolean sCanShowMapLegend = true;
    private static boolean sCanShowWeatherIcons = true;
    private static boolean sCanShowTemperature = true;
    private static boolean sCanShowWindDirection = true;
    private static boolean sCanShowAlerts = true;
    private static boolean sCanShowDateHeader = true;
    private static boolean sCanShowCurrentWeather = true;
    private static boolean sCanShowTodayWeather = true;
    private static boolean sCanShowWeekForecast = true;
    private static boolean sCanShowWindArrow = true;
    private static boolean sCanShowHumidity = true;
    private static boolean sCanShowPrecipitation = true;
    private static boolean sCanShowPressure = true;
    private static boolean sCanShowUvIndex = true;
    private static boolean sCanShowSunTimes = true;
    private static boolean sCanShowMoonPhase = true;
    private static boolean sCanShowVisibility = true;
    private static boolean sCanShowIconSet = true;
    private static boolean sCanShowCloudCover = true;
    private static boolean sCanShowRadarLegend = true;
    private static boolean sCanShowCompass = true;
    private static boolean sCanShowHourlyForecast = true;
    private static boolean sCanShowDailyForecast = true;
    private static boolean sCanShowStatusBar = true;
    private static boolean sCanShowLastUpdate = true;
    private static boolean sCanShowSunriseTimes = true;
    private static boolean sCanShowExtendedInfo = true;
    /**
     * These three default to false, unlike the flags above.
     */
    private static boolean sHasWeatherAlerts = false;
    private static boolean sCanShowAmbientOverlay = false;
    private static boolean sUseSpecialMode = false;
    /**
     * Text settings default to null, not to an empty string, so callers must handle null until a
     * value is stored.
     */
    private static String sForecastSummary = null;
    private static String sCustomTitle = null;
    private static String sCustomSubtitle = null;
    private static String sCustomNote = null;
    private static String sCustomFooter = null;
    private static String sCustomHeader = null;
    private static String sCustomLocationLabel = null;
    private static String sStatusMessage = null;
    private static String sStationName = null;
    /**
     * The only text with a non-null default; load uses the same literal.
     */
    private static String sWeatherProvider = "wunderground";
    private static String sTimeZoneId = null;
    private static String sLocaleTag = null;
    /**
     * Default 100, which load repeats.
     */
    private static int sBrightnessLevel = 100;
    private static int sAlertLeadTime = 10;
    /**
     * Evaluates to 1 when the class initializes, the same default that load uses.
     */
    private static int sScreenMode = HeartRateZones.getDefaultZone();
    private static int sGoalCount = 0;
    /**
     * Default -1, matched by the default that load passes to getLong.
     */
    private static long sLastUpdateTime = -1;

    /**
     * Replaces every cached field with its persisted value.
     */
    public static void initializeWithContext(Context context) {
        // Must be set before load, because load reads sContext rather than taking a parameter.
        sContext = context;

        // Each call rereads every key and overwrites all the cached fields.
        load();
    }

    /**
     * Like every getter below, this returns the cached static field without touching storage, so
     * it reflects the last load or the initializer.
     */
    public static boolean canShowMapLegend() {
        return sCanShowMapLegend;
    }

    public static boolean canShowWeatherIcons() {
        return sCanShowWeatherIcons;
    }

    public static boolean canShowTemperature() {
        return sCanShowTemperature;
    }

    public static boolean canShowWindDirection() {
        return sCanShowWindDirection;
    }

    public static boolean canShowAlerts() {
        return sCanShowAlerts;
    }

    public static boolean canShowDateHeader() {
        return sCanShowDateHeader;
    }

    public static boolean canShowCurrentWeather() {
        return sCanShowCurrentWeather;
    }

    public static boolean canShowTodayWeather() {
        return sCanShowTodayWeather;
    }

    public static boolean canShowWeekForecast() {
        return sCanShowWeekForecast;
    }

    public static boolean canShowWindArrow() {
        return sCanShowWindArrow;
    }

    public static boolean canShowHumidity() {
        return sCanShowHumidity;
    }

    public static boolean canShowPrecipitation() {
        return sCanShowPrecipitation;
    }

    public static boolean canShowPressure() {
        return sCanShowPressure;
    }

    public static boolean canShowUvIndex() {
        return sCanShowUvIndex;
    }

    public static boolean canShowSunTimes() {
        return sCanShowSunTimes;
    }

    public static boolean canShowMoonPhase() {
        return sCanShowMoonPhase;
    }

    public static boolean canShowVisibility() {
        return sCanShowVisibility;
    }

    public static boolean canShowIconSet() {
        return sCanShowIconSet;
    }

    public static boolean canShowCloudCover() {
        return sCanShowCloudCover;
    }

    public static boolean canShowRadarLegend() {
        return sCanShowRadarLegend;
    }

    public static boolean canShowCompass() {
        return sCanShowCompass;
    }

    public static boolean canShowHourlyForecast() {
        return sCanShowHourlyForecast;
    }

    public static boolean canShowDailyForecast() {
        return sCanShowDailyForecast;
    }

    public static boolean canShowStatusBar() {
        return sCanShowStatusBar;
    }

    public static boolean canShowLastUpdate() {
        return sCanShowLastUpdate;
    }

    public static boolean canShowSunriseTimes() {
        return sCanShowSunriseTimes;
    }

    public static boolean canShowExtendedInfo() {
        return sCanShowExtendedInfo;
    }

    public static boolean hasWeatherAlerts() {
        return sHasWeatherAlerts;
    }

    public static boolean canShowAmbientOverlay() {
        return sCanShowAmbientOverlay;
    }

    public static boolean useSpecialMode() {
        return sUseSpecialMode;
    }

    /**
     * May return null, which is the default when no summary is stored.
     */
    public static String getForecastSummary() {
        return sForecastSummary;
    }

    public static String getCustomTitle() {
        return sCustomTitle;
    }

    public static String getCustomSubtitle() {
        return sCustomSubtitle;
    }

    public static String getCustomNote() {
        return sCustomNote;
    }

    public static String getCustomFooter() {
        return sCustomFooter;
    }

    public static String getCustomHeader() {
        return sCustomHeader;
    }

    public static String getCustomLocationLabel() {
        return sCustomLocationLabel;
    }

    public static String getStatusMessage() {
        return sStatusMessage;
    }

    public static String getStationName() {
        return sStationName;
    }

    /**
     * Returns "wunderground" when nothing is stored.
     */
    public static String getWeatherProvider() {
        return sWeatherProvider;
    }

    public static String getTimeZoneId() {
        return sTimeZoneId;
    }

    public static String getLocaleTag() {
        return sLocaleTag;
    }

    public static int getBrightnessLevel() {
        return sBrightnessLevel;
    }

    public static int getAlertLeadTime() {
        return sAlertLeadTime;
    }

    /**
     * Returns 1 when nothing is stored, taken from HeartRateZones.getDefaultZone.
     */
    public static int getScreenMode() {
        return sScreenMode;
    }

    public static int getGoalCount() {
        return sGoalCount;
    }

    /**
     * Returns -1 when nothing is stored.
     */
    public static long getLastUpdateTime() {
        return sLastUpdateTime;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // The file name is the fully qualified class name, so moving or renaming this class
        // changes the file, and values stored earlier are no longer found. MODE_PRIVATE limits the
        // file to this app.
        return context.getSharedPreferences(SettingsManager.class.getName(), Context.MODE_PRIVATE);
    }

    private static void load() {
        // One SharedPreferences instance serves all the reads below.
        SharedPreferences sharedPreferences = getSharedPreferences(sContext);

        // Each key is the field's own name written as a string literal. Renaming a field leaves
        // its key unchanged, while editing a literal orphans the stored value.
        sCanShowMapLegend = sharedPreferences.getBoolean("sCanShowMapLegend", true);
        sCanShowWeatherIcons = sharedPreferences.getBoolean("sCanShowWeatherIcons", true);
        sCanShowTemperature = sharedPreferences.getBoolean("sCanShowTemperature", true);
        sCanShowWindDirection = sharedPreferences.getBoolean("sCanShowWindDirection", true);
        sCanShowAlerts = sharedPreferences.getBoolean("sCanShowAlerts", true);
        sCanShowDateHeader = sharedPreferences.getBoolean("sCanShowDateHeader", true);
        sCanShowCurrentWeather = sharedPreferences.getBoolean("sCanShowCurrentWeather", true);
        sCanShowTodayWeather = sharedPreferences.getBoolean("sCanShowTodayWeather", true);
        sCanShowWeekForecast = sharedPreferences.getBoolean("sCanShowWeekForecast", true);
        sCanShowWindArrow = sharedPreferences.getBoolean("sCanShowWindArrow", true);
        sCanShowHumidity = sharedPreferences.getBoolean("sCanShowHumidity", true);
        sCanShowPrecipitation = sharedPreferences.getBoolean("sCanShowPrecipitation", true);
        sCanShowPressure = sharedPreferences.getBoolean("sCanShowPressure", true);
        sCanShowUvIndex = sharedPreferences.getBoolean("sCanShowUvIndex", true);
        sCanShowSunTimes = sharedPreferences.getBoolean("sCanShowSunTimes", true);
        sCanShowMoonPhase = sharedPreferences.getBoolean("sCanShowMoonPhase", true);
        sCanShowVisibility = sharedPreferences.getBoolean("sCanShowVisibility", true);
        sCanShowIconSet = sharedPreferences.getBoolean("sCanShowIconSet", true);
        sCanShowCloudCover = sharedPreferences.getBoolean("sCanShowCloudCover", true);
        sCanShowRadarLegend = sharedPreferences.getBoolean("sCanShowRadarLegend", true);
        sCanShowCompass = sharedPreferences.getBoolean("sCanShowCompass", true);
        sCanShowHourlyForecast = sharedPreferences.getBoolean("sCanShowHourlyForecast", true);
        sCanShowDailyForecast = sharedPreferences.getBoolean("sCanShowDailyForecast", true);
        sCanShowStatusBar = sharedPreferences.getBoolean("sCanShowStatusBar", true);
        sCanShowLastUpdate = sharedPreferences.getBoolean("sCanShowLastUpdate", true);
        sCanShowSunriseTimes = sharedPreferences.getBoolean("sCanShowSunriseTimes", true);
        sCanShowExtendedInfo = sharedPreferences.getBoolean("sCanShowExtendedInfo", true);
        // From here the defaults switch to false, matching the field initializers.
        sHasWeatherAlerts = sharedPreferences.getBoolean("sHasWeatherAlerts", false);
        sCanShowAmbientOverlay = sharedPreferences.getBoolean("sCanShowAmbientOverlay", false);
        sUseSpecialMode = sharedPreferences.getBoolean("sUseSpecialMode", false);
        // getString returns the null default when the key is missing.
        sForecastSummary = sharedPreferences.getString("sForecastSummary", null);
        sCustomTitle = sharedPreferences.getString("sCustomTitle", null);
        sCustomSubtitle = sharedPreferences.getString("sCustomSubtitle", null);
        sCustomNote = sharedPreferences.getString("sCustomNote", null);
        sCustomFooter = sharedPreferences.getString("sCustomFooter", null);
        sCustomHeader = sharedPreferences.getString("sCustomHeader", null);
        sCustomLocationLabel = sharedPreferences.getString("sCustomLocationLabel", null);
        sStatusMessage = sharedPreferences.getString("sStatusMessage", null);
        sStationName = sharedPreferences.getString("sStationName", null);
        // Same default literal as the field initializer.
        sWeatherProvider = sharedPreferences.getString("sWeatherProvider", "wunderground");
        sTimeZoneId = sharedPreferences.getString("sTimeZoneId", null);
        sLocaleTag = sharedPreferences.getString("sLocaleTag", null);
        // getInt and getLong throw ClassCastException if a key holds a value of another type.
        sBrightnessLevel = sharedPreferences.getInt("sBrightnessLevel", 100);
        sAlertLeadTime = sharedPreferences.getInt("sAlertLeadTime", 10);
        // Calls HeartRateZones.getDefaultZone again, so this default and the field's default
        // cannot drift apart.
        sScreenMode = sharedPreferences.getInt("sScreenMode", HeartRateZones.getDefaultZone());
        sGoalCount = sharedPreferences.getInt("sGoalCount", 0);
        // The getLong default of -1 equals the initializer; the key must have been stored as a
        // long.
        sLastUpdateTime = sharedPreferences.getLong("sLastUpdateTime", -1);
    }
}
