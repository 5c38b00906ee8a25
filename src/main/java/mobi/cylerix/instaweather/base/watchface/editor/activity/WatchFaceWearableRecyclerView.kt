package mobi.cylerix.instaweather.base.watchface.editor.activity

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.wear.widget.WearableRecyclerView

class WatchFaceWearableRecyclerView(context: Context, attr : AttributeSet?) : WearableRecyclerView(context, attr) {

    // When false, generic motion (rotary) events are ignored; any touch turns it back on.
    var rotaryEnabled: Boolean = true

    /**
     * Null until setActivityListener is called, so earlier touches only re-enable rotary input.
     */
    private var activityListener: (() -> Unit)? = null

    // The event is never reported as consumed, even when the list handled it.
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        if(rotaryEnabled) {
            super.onGenericMotionEvent(event)
        }
        // Returning false lets the rotary event also reach other handlers after the list has
        // scrolled.
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        rotaryEnabled = true
        // This runs in both intercept and touch handling, so one gesture can invoke the listener
        // several times.
        activityListener?.invoke()
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        rotaryEnabled = true
        activityListener?.invoke()
        return super.onTouchEvent(event)
    }

    fun setActivityListener(listener: () -> Unit) {
        activityListener = listener
    }
}
