/*
 * Stores the phone's last reported battery level in private shared preferences and asks the
 * watch's phone-battery complications to refresh. requestBatteryLevel reads the level back.
 */
package app.battery

import android.content.ComponentName
import android.content.Context
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceUpdateRequester
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.battery.MobileBatteryComplicationProviderService

private const val PREFERENCES = "mobile_battery"
private const val BATTERY_LEVEL = "batteryLevel"

/**
 * Keeps the phone's battery level (a fraction, 0.42 for 42 %) that the phone sent, and asks the
 * phone-battery complications to show it.
 */
class BatteryLevelUpdate(private val context: Context, private val batteryLevel: Float) {
    /**
     * Returns a new instance with the same context and level rather than this one.
     */
    fun create(): BatteryLevelUpdate = BatteryLevelUpdate(context, batteryLevel)

    suspend fun invokeSuspend() {
        // apply queues the disk write and returns at once, and getFloat in this process sees the
        // new value right away.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putFloat(BATTERY_LEVEL, batteryLevel).apply()
        // requestUpdateAll asks the system to re-query every active complication of that provider
        // service.
        ComplicationDataSourceUpdateRequester.create(
            context, ComponentName(context, MobileBatteryComplicationProviderService::class.java)
        ).requestUpdateAll()
    }
}

/** The last level the phone sent, or null before its first answer. */
fun requestBatteryLevel(context: Context): Float? {
    val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    // contains is checked first, so a missing value gives null and the -1f fallback is not
    // reached.
    return if (preferences.contains(BATTERY_LEVEL)) preferences.getFloat(BATTERY_LEVEL, -1f) else null
}
