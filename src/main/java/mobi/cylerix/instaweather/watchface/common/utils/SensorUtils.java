/*
 * Decides whether the heart-rate sensor can be used. The device must report the heart-rate or ECG
 * heart-rate feature and the body-sensors permission must be granted; only then is the default
 * heart-rate sensor fetched from the given SensorManager.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class SensorUtils {
    public static boolean hasSensorHeartRate(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE_ECG);
    }

    /**
     * Below Android 6.0 (API 23), permissions are granted at install time, so the check is true
     * without calling checkSelfPermission, which exists only from that level.
     */
    public static boolean hasSensorHeartRatePermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (
                context.checkSelfPermission(Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED
        );
    }

    public static Sensor getSensorHeartRate(SensorManager sensorManager, Context context) {
        // The context checks run first, so context must be non-null even when sensorManager is
        // null. Any failed check yields null, and getDefaultSensor may itself return null.
        if (hasSensorHeartRatePermission(context) && hasSensorHeartRate(context) && sensorManager != null) {
            return sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        }
        return null;
    }
}
