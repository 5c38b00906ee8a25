/*
 * Hides the soft keyboard for an Activity's window.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        // When nothing has focus, a throwaway View stands in so the call still has a view to read
        // a window token from.
        if (v == null) v = new View(activity);

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
