/*
 * Touch listener whose mode sets the meaning of target: mode 0 forwards each event to the
 * WeatherMapActivity's gesture detector and returns its result, and any other mode feeds finger-up
 * events to a TapTracker.
 */
package app.forecast.ui

import android.view.MotionEvent
import android.view.View
import app.widget.TapTracker
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

final class WeatherMapTouchListener(
    val mode: Int,
    val target: Any?
) : View.OnTouchListener {

    override fun onTouch(p0: View, p1: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                val weatherMapActivity = this.target as WeatherMapActivity
                val gestureDetector = weatherMapActivity.gestureDetector
                return if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(p1)
                } else {
                    false
                }
            }
            else -> {
                val tapTracker = this.target as TapTracker
                val motionEvent = p1
                // Action 1 is MotionEvent.ACTION_UP. A lift within 300 ms of the last tap leaves
                // the tracker armed for handleTap; a later lift, or a clock that has gone
                // backwards, disarms it first. Either way the tracker is re-armed and given the
                // new tap time afterwards.
                if (motionEvent.getAction() == 1) {
                    if (System.currentTimeMillis() - tapTracker.lastTapTime in 0..300L) {
                        tapTracker.handleTap()
                    } else {
                        tapTracker.isArmed = false
                        tapTracker.handleTap()
                    }
                    tapTracker.isArmed = true
                    tapTracker.lastTapTime = System.currentTimeMillis()
                }
            }
        }
        // Only the TapTracker branch gets here, and returning false leaves the event unconsumed.
        return false
    }
}
