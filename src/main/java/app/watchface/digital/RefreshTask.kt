/*
 * Timer task in which kind picks both the target's concrete type and the cleanup step. Kind 0
 * hides an hourly face's tap-lock icon and info window, kind 1 clears a meteogram chart highlight,
 * and any other kind hides a map face's tap-lock icon.
 */
package app.watchface.digital

import app.radar.layers.WatchFaceRenderer
import java.util.TimerTask

internal class RefreshTask(private val target: WatchFaceRenderer, private val kind: Int) : TimerTask() {
    override fun run() {
        when (kind) {
            0 -> {
                // Each cast throws ClassCastException if kind does not match the target's actual
                // type.
                val face = target as HourlyForecastWatchface
                face.hideTapLockIcon()
                // The pending hide task is cancelled and cleared before the info window is hidden
                // here.
                if (face.hideInfoWindowTask != null) {
                    face.hideInfoWindowTask!!.cancel()
                    face.hideInfoWindowTask = null
                }
                face.chartView.hideInfoWindow()
            }
            1 -> (target as MeteogramWatchface).resetChartHighlight()
            else -> (target as MapWatchFace).hideTapLockIcon()
        }
    }
}
