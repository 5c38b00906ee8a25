// Stand-in for FitnessActivities of Google Fit (play-services-fitness, not served): the activity names the app
// tells apart.
package com.google.android.gms.fitness;

/**
 * Holds only some of Fit's activity names; the values match Fit's.
 */
public class FitnessActivities {
    public static final String IN_VEHICLE = "in_vehicle";
    public static final String STILL = "still";
    public static final String UNKNOWN = "unknown";
    public static final String WALKING = "walking";
    public static final String RUNNING = "running";
    public static final String SLEEP = "sleep";
    public static final String SLEEP_LIGHT = "sleep.light";
    public static final String SLEEP_DEEP = "sleep.deep";
    public static final String SLEEP_REM = "sleep.rem";
    public static final String SLEEP_AWAKE = "sleep.awake";
}
