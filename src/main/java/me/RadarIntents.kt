/*
 * Builds the two intents that open the radar activity, each carrying the place and the radar type
 * as extras. The first also carries the subscription price, trial length and subscription state.
 * The alert intent sets a fixed action, which the first leaves unset, and carries the radar
 * provider instead.
 */
package me

import android.content.Context
import android.content.Intent
import mobi.cylerix.instaweather.ui.radar.RadarActivity

/** Opens the radar around a place, with the offer of the subscription that unlocks its timeline. */
class RadarStartIntent(
    context: Context,
    latitude: Double,
    longitude: Double,
    radarType: String,
    yearlyPrice: String,
    yearlyTrialPeriod: Int,
    hasSubscription: Boolean
) : Intent(context, RadarActivity::class.java) {
    init {
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
        // not an activity, such as a service or receiver.
        if (context !is android.app.Activity) addFlags(FLAG_ACTIVITY_NEW_TASK)
        putExtra("latitude", latitude)
        putExtra("longitude", longitude)
        putExtra("radarType", radarType)
        putExtra("yearlyPrice", yearlyPrice)
        putExtra("yearlyTrialPeriod", yearlyTrialPeriod)
        putExtra("hasSubscription", hasSubscription)
    }
}

/** Opens the radar on the place of a severe weather alert: the current frame only. */
class RadarStartFromSevereAlertIntent(
    context: Context,
    latitude: Double,
    longitude: Double,
    radarType: String,
    radarProvider: String
) : Intent(context, RadarActivity::class.java) {
    init {
        action = "RadarStartFromSevereAlertIntent.VIEW_ALERT"
        if (context !is android.app.Activity) addFlags(FLAG_ACTIVITY_NEW_TASK)
        putExtra("latitude", latitude)
        putExtra("longitude", longitude)
        putExtra("radarType", radarType)
        putExtra("radarProvider", radarProvider)
    }
}
