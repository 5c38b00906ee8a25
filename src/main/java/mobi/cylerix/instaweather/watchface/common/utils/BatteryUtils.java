/*
 * Reports whether the device is on external power by reading the sticky battery-changed broadcast.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryUtils {

    public static boolean isPlugged(Context context) {
        boolean isPlugged = false;

        // Registering a null receiver only returns the last sticky battery Intent. A missing
        // plugged extra reads as -1, which matches no plug type and so counts as unplugged.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int pluggedType = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        isPlugged = pluggedType == BatteryManager.BATTERY_PLUGGED_AC
                || pluggedType == BatteryManager.BATTERY_PLUGGED_USB;

        // The wireless plug type is accepted only on releases above Jelly Bean.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPlugged = isPlugged || pluggedType == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }
        return isPlugged;
    }
}
