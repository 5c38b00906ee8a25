package f8

import android.view.View
import mobi.cylerix.instaweather.ui.radar.RadarActivity
import mobi.cylerix.instaweather.watchface.R

/** The play button: the timeline runs through its frames; locked, it offers the subscription. */
class RadarClickListener(private val action: Int, private val activity: RadarActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!activity.hasSubscription) {
            activity.showSubscriptionDialog("RADAR_ANIMATION_NO_SUBSCRIPTION_MESSAGE")
            return
        }
        activity.findViewById<View>(R.id.play_button)!!.visibility = View.INVISIBLE
        activity.findViewById<View>(R.id.stop_button)!!.visibility = View.VISIBLE
        val viewModel = activity.viewModel
        viewModel.loadFrame(viewModel.providerTimeOffset[(viewModel.frameIndex + 1) % viewModel.providerTimeOffset.size], true)
    }
}
