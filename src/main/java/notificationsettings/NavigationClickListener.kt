/*
 * Click listener that closes its activity when it is built with action 0; any other action does
 * nothing.
 */
package notificationsettings

import android.app.Activity
import android.view.View

/** The toolbar's navigation: closes the screen. */
class NavigationClickListener(private val action: Int, private val activity: Activity) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (action == 0) {
            activity.finish()
        }
    }
}
