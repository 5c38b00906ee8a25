package clicks

import android.app.Activity
import android.view.View

/** The dismiss button: leaves the screen. */
class DismissClickListener(private val action: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) = activity.finish()
}
