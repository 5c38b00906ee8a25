/*
 * Two click listeners for the radar screen that act directly on the activity they are given: one
 * finishes it, and the other stops frame playback and swaps the stop button for the play button.
 */
package wd

import android.view.View
import mobi.cylerix.instaweather.ui.radar.RadarActivity
import mobi.cylerix.instaweather.watchface.R

/** The close button: leaves the radar. */
class CloseClickListener(private val action: Int, private val activity: RadarActivity) : View.OnClickListener {
    override fun onClick(view: View?) = activity.finish()
}

/** The stop button: the timeline stays on the frame shown. */
class ActionClickListener(private val action: Int, private val activity: RadarActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Passing null removes every pending callback and message of this handler, including the
        // queued next frame.
        activity.viewModel.handler.removeCallbacksAndMessages(null)
        // The buttons are swapped through visibility. INVISIBLE keeps the stop button's space, so
        // the layout does not shift.
        activity.findViewById<View>(R.id.stop_button)!!.visibility = View.INVISIBLE
        activity.findViewById<View>(R.id.play_button)!!.visibility = View.VISIBLE
    }
}
