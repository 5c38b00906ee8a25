/*
 * A NestedScrollView whose rotary (generic motion) scrolling can be switched off from outside. Any
 * touch, whether intercepted or received directly, switches it back on and calls the optional
 * activity listener before normal touch handling. The editor activity's configureRotaryInput turns
 * it off here to hand rotary input to the list.
 */
package mobi.cylerix.instaweather.base.watchface.editor.activity

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class WatchFaceNestedScrollView(context: Context, attr : AttributeSet?) : NestedScrollView(context, attr) {

    // When false, generic motion (rotary) events are ignored; any touch turns it back on.
    var rotaryEnabled: Boolean = true

    private var activityListener: (() -> Unit)? = null

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        if(rotaryEnabled) {
            return super.onGenericMotionEvent(event)
        }
        // Returning false leaves the rotary event unconsumed.
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        rotaryEnabled = true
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
