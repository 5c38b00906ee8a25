/*
 * Maps an action code to what the config activity does. Codes 1 and 2 open the custom location and
 * preferences screens as separate intents built on the application context. Every other code
 * starts an update in the activity's config scope and is skipped when that scope is null.
 */
package watchface.preview

import android.content.Intent
import android.view.View
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity

class EditorClickListener(
    val activity: WatchFaceConfigActivity,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // Update codes are remapped: action 0 sends 5, actions 3 through 6 send 0 through 3,
            // and any other value sends 4.
            0 -> activity.configScope?.launchUpdate(5)
            1 -> activity.startActivity(
                Intent(activity.applicationContext, CustomLocationActivity::class.java)
                    .apply { addFlags(0x10000000) }
            )
            2 -> activity.startActivity(
                Intent(activity.applicationContext, PreferencesActivity::class.java)
                    .apply {
                        addFlags(0x10000000)
                        putExtra("route", null as String?)
                    }
            )
            3 -> activity.configScope?.launchUpdate(0)
            4 -> {
                val scope = activity.configScope
                scope?.launchUpdate(1)
            }
            5 -> activity.configScope?.launchUpdate(2)
            6 -> activity.configScope?.launchUpdate(3)
            else -> activity.configScope?.launchUpdate(4)
        }
    }

}
