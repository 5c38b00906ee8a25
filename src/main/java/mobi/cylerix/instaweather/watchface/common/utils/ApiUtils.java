/*
 * Answers Android version checks against the device's SDK level; isLollipop is simply another name
 * for the API 21 test.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.os.Build;

public class ApiUtils {

    public static boolean isAPI21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipop() {
        return isAPI21();
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

}
