/*
 * Observers that copy the radar view model's LiveData into the radar activity's views, plus the
 * map-ready callback that hands the map to the activity's MapController. Each observer looks up
 * its view by id on every change and asserts with !! that it exists, so it must only observe while
 * the radar layout is set. MapReadyCallback also shows the frame the view model already holds,
 * because showOverlay ignored any frame posted before the map was ready.
 */
package me

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileProvider
import mobi.cylerix.instaweather.ui.radar.RadarActivity
import mobi.cylerix.instaweather.watchface.R

/** The frame's time under the timeline. */
class TimeLabelCallback(private val activity: RadarActivity) : Observer<String> {
    override fun onChanged(value: String) {
        activity.findViewById<TextView>(R.id.time_offset)!!.text = value
    }
}

/** A message about the radar (such as the locked timeline) over the map. */
class StatusCallback(private val activity: RadarActivity) : Observer<String> {
    override fun onChanged(value: String) {
        activity.findViewById<TextView>(R.id.status)!!.apply {
            text = value
            // An empty string hides the status view entirely.
            visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}

/** The timeline's position at the frame shown. */
class ProgressCallback(private val activity: RadarActivity) : Observer<Int> {
    override fun onChanged(value: Int) {
        activity.findViewById<SeekBar>(R.id.seek_bar)!!.apply {
            // max is reset on every change from the timeline size: seven offsets give the range 0
            // to 6, so progress 6 is the current frame.
            max = activity.viewModel.providerTimeOffset.size - 1
            progress = value
        }
    }
}

/** The progress indicator while a frame loads. */
class LoadingCallback(private val activity: RadarActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        activity.findViewById<View>(R.id.loading)!!.visibility = if (value) View.VISIBLE else View.GONE
    }
}

/** Lays each frame's tiles over the map. */
class MapOverlayCallback(private val activity: RadarActivity) : Observer<TileProvider> {
    override fun onChanged(value: TileProvider) {
        activity.mapController.showOverlay(value)
    }
}

/** The map is ready: it centres on the place and shows the current frame. */
class MapReadyCallback(private val action: Int, private val activity: RadarActivity) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        activity.mapController.map = map
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(activity.viewModel.latitude, activity.viewModel.longitude), 6f))
        activity.mapController.showOverlay(activity.viewModel.mapOverlay.value)
    }
}
