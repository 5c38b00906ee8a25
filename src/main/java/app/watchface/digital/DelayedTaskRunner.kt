/*
 * Timer task that runs one of two deferred cleanups on its RadarWatchFace, chosen by action: 0
 * hides the tap-lock icon and the chart's info window, and anything else hides the labels' items
 * and redraws.
 */
package app.watchface.digital

import java.util.TimerTask

class DelayedTaskRunner(
    private val owner: RadarWatchFace,
    private val action: Int
) : TimerTask() {
    override fun run() {
        when (action) {
            0 -> {
                val radarWatchFace = owner
                radarWatchFace.hideTapLockIcon()
                // Each branch cancels and clears its own runner reference on the owner, so a later
                // schedule starts from null.
                radarWatchFace.infoWindowDelayedTaskRunner?.cancel()
                radarWatchFace.infoWindowDelayedTaskRunner = null
                radarWatchFace.chartView.hideInfoWindow()
            }

            else -> {
                val radarWatchFace = owner
                radarWatchFace.labelsView.showItems = false
                radarWatchFace.labelsView.invalidate()
                radarWatchFace.requestInvalidate()
                radarWatchFace.alertsDelayedTaskRunner?.cancel()
                radarWatchFace.alertsDelayedTaskRunner = null
            }
        }
    }
}
