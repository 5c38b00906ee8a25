/*
 * For action 0, moves rotary input from the recycler view to the root view of the binding and
 * shifts focus there; any other action has the activity configure rotary input.
 */
package watchface.preview

import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity

class ActivityListener(
    val activity: WatchFaceConfigActivity,
    val action: Int,
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                activity.binding.root.rotaryEnabled = true
                activity.binding.recyclerView.rotaryEnabled = false
                activity.binding.recyclerView.clearFocus()
                activity.binding.root.requestFocus()
            }
            else -> activity.configureRotaryInput()
        }
    }

}
