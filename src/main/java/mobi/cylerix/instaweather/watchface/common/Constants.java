/*
 * Holds the chart colours in three sets (full colour, ambient and low-bit ambient) and the heart
 * rate zone limits. Each limit is a fraction of a maximum heart rate, rounded to the nearest beat.
 * HeartRateZones exposes these limits under zone names and supplies the maximum that
 * calculateDefaultHRmax uses, so each class calls into the other.
 */
package mobi.cylerix.instaweather.watchface.common;

import android.graphics.Color;

/**
 * Colours of the fitness and forecast charts, and the heart rate zone limits.
 */
public final class Constants {
    /** The age assumed until the user enters one in the heart rate editor. */
    public static final int DEFAULT_AGE = 28;

    /**
     * Interactive-mode colours, one per activity type plus one for calories.
     */
    public static final int FIT_COLOR_ACTIVITY_WALKING = Color.rgb(0x4C, 0xAF, 0x50);
    public static final int FIT_COLOR_ACTIVITY_RUNNING = Color.rgb(0xFF, 0x98, 0x00);
    public static final int FIT_COLOR_ACTIVITY_BIKING = Color.rgb(0x21, 0x96, 0xF3);
    public static final int FIT_COLOR_ACTIVITY_UNKNOWN = Color.rgb(0x9E, 0x9E, 0x9E);
    public static final int FIT_COLOR_CALORIES = Color.rgb(0xF4, 0x43, 0x36);

    /**
     * Lighter tints of the same five hues, for ambient mode.
     */
    public static final int FIT_AMBIENT_COLOR_ACTIVITY_WALKING = Color.rgb(0xA5, 0xD6, 0xA7);
    public static final int FIT_AMBIENT_COLOR_ACTIVITY_RUNNING = Color.rgb(0xFF, 0xCC, 0x80);
    public static final int FIT_AMBIENT_COLOR_ACTIVITY_BIKING = Color.rgb(0x90, 0xCA, 0xF9);
    public static final int FIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN = Color.rgb(0xBD, 0xBD, 0xBD);
    public static final int FIT_AMBIENT_COLOR_CALORIES = Color.rgb(0xEF, 0x9A, 0x9A);

    /**
     * In low-bit ambient mode every series is white, so series cannot be told apart by colour
     * there.
     */
    public static final int FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING = Color.WHITE;
    public static final int FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING = Color.WHITE;
    public static final int FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING = Color.WHITE;
    public static final int FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN = Color.WHITE;
    public static final int FIT_LOW_BIT_AMBIENT_COLOR_CALORIES = Color.WHITE;

    /**
     * The forecast chart series follow the same rule in low-bit ambient mode.
     */
    public static final int CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR = Color.WHITE;
    public static final int CHART_TYPE_DEW_POINT_LOW_BIT_COLOR = Color.WHITE;
    public static final int CHART_TYPE_WIND_SPEED_LOW_BIT_COLOR = Color.WHITE;
    public static final int CHART_TYPE_MSLP_LOW_BIT_COLOR = Color.WHITE;
    public static final int CHART_TYPE_POP_LOW_BIT_COLOR = Color.WHITE;
    public static final int CHART_TYPE_QPF_LOW_BIT_COLOR = Color.WHITE;
    public static final int CHART_TYPE_HUMIDITY_LOW_BIT_COLOR = Color.WHITE;
    public static final int CHART_TYPE_SKY_LOW_BIT_COLOR = Color.WHITE;

    private Constants() {
    }

    /**
     * The maximum heart rate of a man of the default age.
     */
    public static int calculateDefaultHRmax() {
        // 220 less 28 gives 192.
        return HeartRateZones.getMaxHeartRate(true, DEFAULT_AGE);
    }

    /** Upper limit of zone I (very light): 60 % of the maximum heart rate. */
    public static int getHeartRateZoneMaxI(int hRmax) {
        // Math.round on a float rounds half up to an int. For 192, 0.6 gives 115.2, which rounds
        // to 115.
        return Math.round(hRmax * 0.6f);
    }

    /** Upper limit of zone II (light): 70 %. */
    public static int getHeartRateZoneMaxII(int hRmax) {
        // For 192 this gives 134.4, which rounds to 134.
        return Math.round(hRmax * 0.7f);
    }

    /** Upper limit of zone III (moderate): 80 %. */
    public static int getHeartRateZoneMaxIII(int hRmax) {
        // For 192 this gives 153.6, which rounds to 154.
        return Math.round(hRmax * 0.8f);
    }

    /** Upper limit of zone IV (hard): 90 %; zone V is everything above. */
    public static int getHeartRateZoneMaxIV(int hRmax) {
        // For 192 this gives 172.8, which rounds to 173.
        return Math.round(hRmax * 0.9f);
    }
}
