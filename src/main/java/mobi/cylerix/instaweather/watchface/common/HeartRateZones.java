/*
 * Computes the maximum heart rate from sex and age and exposes the four zone limits by zone
 * number. Each limit delegates to the percentage in Constants, so the fractions are defined in one
 * place.
 */
package mobi.cylerix.instaweather.watchface.common;

/**
 * The maximum heart rate for a sex and age, and the five zones below it.
 */
public final class HeartRateZones {
    private HeartRateZones() {
    }

    /**
     * 220 less the age for men, 226 less the age for women.
     */
    public static int getMaxHeartRate(boolean isMale, int age) {
        // There is no range check. A man of 28 gives 192, a woman of 28 gives 198, and an age
        // above 220 gives a negative value.
        return (isMale ? 220 : 226) - age;
    }

    /** The first zone, the one a measurement starts in. */
    public static int getDefaultZone() {
        // SettingsManager also uses this as the default of its screen mode.
        return 1;
    }

    public static int getZone1Limit(int maxHeartRate) {
        return Constants.getHeartRateZoneMaxI(maxHeartRate);
    }

    public static int getZone2Limit(int maxHeartRate) {
        return Constants.getHeartRateZoneMaxII(maxHeartRate);
    }

    public static int getZone3Limit(int maxHeartRate) {
        return Constants.getHeartRateZoneMaxIII(maxHeartRate);
    }

    public static int getZone4Limit(int maxHeartRate) {
        return Constants.getHeartRateZoneMaxIV(maxHeartRate);
    }
}
