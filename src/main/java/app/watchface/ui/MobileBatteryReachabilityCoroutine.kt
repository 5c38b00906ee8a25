package app.watchface.ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import app.geo.NearbyPhoneCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.MobileBatteryComplicationProviderConfigActivity

/**
 * Checks whether the phone can be reached, sets the activity result accordingly
 * and publishes "reachable" or "not_reachable" to [reachabilityState].
 */
fun phoneReachabilityCheck(
    context: Context,
    activity: MobileBatteryComplicationProviderConfigActivity,
    reachabilityState: MutableState<String>
): suspend CoroutineScope.() -> Unit = {
    val isReachable = withContext(Dispatchers.IO) { NearbyPhoneCheck(context).invokeSuspend() }
    val resultActivity: Activity = activity
    if (!isReachable) {
        // The result is set before reachabilityState changes, so it is already in place when
        // "not_reachable" is published.
        resultActivity.setResult(Activity.RESULT_CANCELED)
    } else {
        // RESULT_OK only when the check returns true.
        resultActivity.setResult(Activity.RESULT_OK)
    }
    val status = if (isReachable) "reachable" else "not_reachable"
    reachabilityState.value = status
}
