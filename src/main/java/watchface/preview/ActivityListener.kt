package watchface.preview

import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity

class ActivityListener(
    val activity: WatchFaceConfigActivity,
    val action: Int,
) : () -> Unit {

    override fun invoke() {
        when (action) {
            // Action 0 gives rotary input to the scroll view, disabling and unfocusing the
            // secondary one.
            0 -> {
                activity.binding.rotaryScroll.setRotaryEnabled(true)
                activity.binding.rotarySecondary.setRotaryEnabled(false)
                activity.binding.rotarySecondary.clearFocus()
                activity.binding.focusTarget.requestFocus()
            }
            else -> activity.configureRotaryInput()
        }
    }

}
