/*
 * Runs one of four exits from the chart preferences activity, chosen by selector: open the premium
 * route, open the custom location screen, start the weather map activity, or start
 * PreferencesActivity. Each branch launches through the application context and then finishes the
 * current activity.
 */
package app.watchface.ui

import android.content.Intent
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import app.fires.ComposeSupport
import o3.UiHelpers

class PreferencesClickAction(
    private val activity: WatchFaceChartPreferencesActivity,
    private val selector: Int
) : () -> Unit {
    override fun invoke() {
        when (selector) {

            0 -> {
                ComposeSupport.openRoute(activity.getApplicationContext(), "premium")
                activity.finish()
                return Unit
            }

            1 -> {
                UiHelpers.openCustomLocation(activity.getApplicationContext())
                activity.finish()
                return Unit
            }

            2 -> {
                val context = activity.getApplicationContext()
                // The map activity is named by a string, so renaming that class is not caught at
                // compile time and fails only when startActivity runs.
                val intent = Intent()
                    .setClassName(
                        context,
                        "mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity" // WeatherMapActivity
                    )
                // NEW_TASK is required because the application context is not an activity context;
                // the default branch sets it for the same reason.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                activity.finish()
            }

            else -> {
                val context = activity.getApplicationContext()
                context.startActivity(Intent(context, PreferencesActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                activity.finish()
                return Unit
            }

        }
    }
}
