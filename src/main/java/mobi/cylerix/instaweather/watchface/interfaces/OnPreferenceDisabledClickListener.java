/*
 * Single-method callback that receives the Preference that a disabled-click event refers to.
 */
package mobi.cylerix.instaweather.watchface.interfaces;

import android.preference.Preference;

public interface OnPreferenceDisabledClickListener {
    void onPreferenceDisabledClick(Preference preference);
}
