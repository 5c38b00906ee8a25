/*
 * Turns the result Intent of a location-permission request into shared Compose state. The granted
 * flag is taken from the isGranted extra only when the intent is non-null and carries the expected
 * action. Null or any other intent counts as denied. A grant also flips canLaunchEffectState, so
 * an effect keyed on it runs again. A denial only clears the granted flag.
 */
package app.weather.ui

import android.content.Intent
import androidx.compose.runtime.MutableState

class PermissionResultHandler(
    private val isPermissionGrantedState: MutableState<Boolean>,
    private val canLaunchEffectState: MutableState<Boolean>,
    private val mode: Int,
) : (Intent?) -> Unit {
    override fun invoke(it: Intent?) {
        // All three branches run the same steps, so the outcome does not depend on mode.
        when (mode) {
            0 -> {
                val isGranted = if (
                    it != null &&
                    it.action == "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"
                ) {
                    // getBooleanExtra returns the default false when the extra is absent, so a
                    // matching intent without isGranted is treated as denied.
                    it.getBooleanExtra("isGranted", false)
                } else {
                    false
                }
                // This is written before the toggle, so anything triggered by the toggle already
                // sees the flag as true.
                isPermissionGrantedState.value = isGranted
                if (isPermissionGrantedState.value) {
                    // Toggling instead of setting true changes the value on every grant. Two
                    // grants in a row still give two changes.
                    canLaunchEffectState.value = !canLaunchEffectState.value
                }
            }
            1 -> {
                val isGranted = if (
                    it != null &&
                    it.action == "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"
                ) {
                    it.getBooleanExtra("isGranted", false)
                } else {
                    false
                }
                isPermissionGrantedState.value = isGranted
                if (isPermissionGrantedState.value) {
                    canLaunchEffectState.value = !canLaunchEffectState.value
                }
            }
            else -> {
                val isGranted = if (
                    it != null &&
                    it.action == "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"
                ) {
                    it.getBooleanExtra("isGranted", false)
                } else {
                    false
                }
                isPermissionGrantedState.value = isGranted
                if (isPermissionGrantedState.value) {
                    canLaunchEffectState.value = !canLaunchEffectState.value
                }
            }
        }
    }
}
