package app.watchface.ui

import android.content.Intent
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity

class PreferencesClickAction(
    private val activity: WatchFaceChartPreferencesActivity,
    private val selector: Int
) : () -> Unit {
    /**
     * Every branch starts its target from the application context and then finishes this activity.
     */
    override fun invoke() {
        when (selector) {

            0 -> {
                ScreenLauncher.open(activity.getApplicationContext(), "premium")
                activity.finish()
                return Unit
            }

            1 -> {
                CustomLocationActivity.Companion.start(activity.getApplicationContext())
                activity.finish()
                return Unit
            }

            2 -> {
                val context = activity.getApplicationContext()
                // The target is named only by a string, so renaming that activity breaks this at
                // runtime, not at compile time.
                val intent = Intent()
                    .setClassName(
                        context,
                        "mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity" // WeatherMapActivity
                    )
                // The start goes through the application context rather than an activity, so
                // NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                activity.finish()
            }

            else -> {
                val context = activity.getApplicationContext()
                PreferencesActivity.Companion.start(context, null)
                activity.finish()
                return Unit
            }

        }
    }
}
