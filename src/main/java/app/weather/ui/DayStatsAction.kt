/*
 * Runs a day-based action and always returns Unit. Kind 0 fetches DataProvider.dailyStats(dayKey)
 * and logs a header, its summary and tableEntries under the DeveloperLog tag. Any other kind hands
 * dayKey to owner as a callback.
 */
package app.weather.ui

import android.util.Log
import app.data.DataProvider

class DayStatsAction(
    val owner: Any,
    val dayKey: Long,
    val kind: Int
) : Function0<Any> {
    override fun invoke() : Any {
        // owner must be a DataProvider for kind 0 and a Function1<Long, Any> for any other kind,
        // or the cast throws ClassCastException.
        when (kind) {
            0 -> {
                (owner as DataProvider)::class.java
                val dateTimeUtils = DataProvider.dailyStats(
                    dayKey
                )
                val tableEntries = ArrayList<Any?>()
                Log.d(
                    "DeveloperLog",
                    "--------- DAILY STATS ---------\n"
                )
                Log.d(
                    "DeveloperLog",
                    dateTimeUtils.summary()
                )
                Log.d("DeveloperLog", tableEntries.toString())
            }
            else -> (owner as Function1<Long, Any>).invoke(dayKey)
        }
        return Unit
    }
}
