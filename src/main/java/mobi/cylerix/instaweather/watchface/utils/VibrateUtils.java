/*
 * Plays fixed vibration patterns once each, repeat -1 meaning no loop. Every method fetches the
 * Vibrator from the given context.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

    public static void vibrateOnFullHour (Context context) {

        final Vibrator vibrator =
                (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Alternates wait and buzz durations in milliseconds, starting with a wait, so this gives
        // two 150 ms pulses.
        long[] pattern = { 150, 150, 150, 150 };
        int repeat = -1;
        vibrator.vibrate(pattern, repeat);
    }

    public static void vibrateOnHeartRateMeassureCompleted (Context context) {

        final Vibrator vibrator =
                (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 50 ms, then buzzes for 200 ms; the three heart-rate events share this same
        // pattern.
        long[] pattern = { 50, 200 };
        int repeat = -1;
        vibrator.vibrate(pattern, repeat);
    }

    public static void vibrateOnHeartRateMeassureAborted (Context context) {

        final Vibrator vibrator =
                (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = { 50, 200 };
        int repeat = -1;
        vibrator.vibrate(pattern, repeat);
    }

    public static void vibrateOnHeartRateContinuousMeassureCompleted (Context context) {

        final Vibrator vibrator =
                (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = { 50, 200 };
        int repeat = -1;
        vibrator.vibrate(pattern, repeat);
    }
}
