package app.watchface.ui

import app.font.FontLoader
import app.fires.ComposeSupport
import app.preferences.sources.PreferenceDefaults
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

/**
 * Runs one preference action picked by index. 0 to 2 return data; every other index starts
 * something and then finishes the activity.
 */
class TileChartPreferenceActions(
    val activity: TileChartPreferencesActivity,
    val index: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        val unit = Unit
        // Any index above 7, or a negative one, falls through to the premium route.
        when (index) {
            0 -> {
                // Both chart lookups read the unit key; only the preference key differs,
                // "chart_data_type_1" here and "chart_data_type_2" below.
                return PreferenceDefaults.primaryChartDataTypes(
                    activity.applicationContext,
                    activity.getString(R.string.key_data_unit),
                    "chart_data_type_1"
                )
            }
            1 -> {
                return PreferenceDefaults.secondaryChartDataTypes(
                    activity.applicationContext,
                    activity.getString(R.string.key_data_unit),
                    "chart_data_type_2"
                )
            }
            2 -> {
                return PreferenceDefaults.empty(activity.applicationContext)
            }
            3 -> {
                // 3, 4 and 5 behave the same way: launch billing, then finish.
                activity.billing.launch(activity)
                activity.finish()
                return unit
            }
            4 -> {
                activity.billing.launch(activity)
                activity.finish()
                return unit
            }
            5 -> {
                activity.billing.launch(activity)
                activity.finish()
                return unit
            }
            6 -> {
                FontLoader.open(activity.applicationContext, null)
                activity.finish()
                return unit
            }
            7 -> {
                ComposeSupport.openRoute(activity.applicationContext, "home")
                activity.finish()
                return unit
            }
            else -> {
                ComposeSupport.openRoute(
                    activity.applicationContext,
                    "premium"
                )
                activity.finish()
                return unit
            }
        }
    }
}
