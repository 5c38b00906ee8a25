/*
 * Checks runtime permissions. Below Android M every check returns true, because permissions there
 * are granted at install time. From M on, each permission is checked against the Context.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionUtils {

    /** Verify user's response of a runtime permission request.  */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // An empty results array returns true, since nothing in it is denied.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSelfPermission(Context context, String[] permissions) {
        if (!isMNC()) {
            return true;
        }

        // Stops at the first denied permission, and an empty array returns true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSelfPermission(Context context, String permission) {
        if (!isMNC()) {
            return true;
        }

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Either coarse or fine location is enough for this to return true.
     */
    public static boolean hasPermissionLocation(Context context) {
        boolean locationPermission = false;
        boolean coarseLocationPermission = hasSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fineLocationPermission = hasSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseLocationPermission
                || fineLocationPermission) {
            locationPermission = true;
        }
        return locationPermission;
    }

}
