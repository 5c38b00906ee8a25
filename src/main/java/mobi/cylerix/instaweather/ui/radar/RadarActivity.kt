/*
 * Shows a full-screen radar map: launch extras pick the coordinates, radar type, provider and
 * subscription terms, which go to a RadarViewModel built through its factory, whose LiveData
 * outputs drive the callback objects observed here. The embedded MapView has each activity
 * lifecycle event forwarded to it by hand, and teardown also clears the view model's handler. A
 * severe-alert launch hides the playback controls; otherwise the seek bar scrubs frames only when
 * hasSubscription is set, and touching it without a subscription opens a subscription dialog that
 * may zoom the camera out and finish the activity.
 */
package mobi.cylerix.instaweather.ui.radar

import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.CameraUpdateFactory

import me.BaseActivity
import me.LoadingCallback
import me.MapOverlayCallback
import me.MapReadyCallback
import me.ProgressCallback
import me.RadarStartFromSevereAlertIntent
import me.RadarStartIntent
import me.RadarViewModel
import me.RadarViewModelFactory
import me.StatusCallback
import me.SubscriptionDialogFragment
import me.TimeLabelCallback
import me.MapController

import ne.ActivityRadarBinding

import pf.RadarProviders

import sb.viewBinding

import wd.ActionClickListener
import wd.CloseClickListener

import f8.RadarClickListener

import kotlinx.coroutines.Job

class RadarActivity : BaseActivity(0), SeekBar.OnSeekBarChangeListener {

    // The binding's static bind method is looked up by its name.
    private val binding by viewBinding {
        ActivityRadarBinding::class.java.getMethod("bind", View::class.java).invoke(null, it) as ActivityRadarBinding
    }
    /**
     * Stays false on a severe-alert launch, because only the other branch of onCreate reads this
     * extra.
     */
    internal var hasSubscription = false

    internal lateinit var mapController: MapController
    /**
     * Passed to the subscription dialog; they keep null and -1 after a severe-alert launch.
     */
    private var yearlyPrice: String? = null
    private var yearlyTrialPeriod: Int = -1

    internal lateinit var viewModel: RadarViewModel
    private lateinit var viewModelFactory: RadarViewModelFactory

    private var pendingCallback: Job? = null

    companion object {
        private const val DEFAULT_MODE = 0

        /**
         * Zooms out one step; map is nullable, so nothing moves until the map has been set.
         */
        private fun resetCameraZoom(activity: RadarActivity) {
            activity.mapController.apply {
                val cameraUpdate = CameraUpdateFactory.zoomOut()
                map?.moveCamera(cameraUpdate)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the layout draw behind the system bars, which onPostCreate then hides.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val lat: Double
        val lng: Double
        val radarType: String
        val provider: String
        val defaultMode: Int
        if (intent?.action == "RadarStartFromSevereAlertIntent.VIEW_ALERT") {
            // This local intent shadows the activity's intent, so the reads below come from the
            // newly built object, with -1.0 for missing coordinates and an empty string for
            // missing text.
            val intent = RadarStartFromSevereAlertIntent(
                applicationContext,
                intent?.getDoubleExtra("latitude", -1.0) ?: -1.0,
                intent?.getDoubleExtra("longitude", -1.0) ?: -1.0,
                intent?.getStringExtra("radarType") ?: "",
                intent?.getStringExtra("radarProvider") ?: "",
            )
            lat = intent.getDoubleExtra("latitude", -1.0)
            lng = intent.getDoubleExtra("longitude", -1.0)
            radarType = intent.getStringExtra("radarType") ?: ""
            provider = intent.getStringExtra("radarProvider") ?: ""
            // Any value other than DEFAULT_MODE hides the playback controls further down.
            defaultMode = DEFAULT_MODE + 1
        } else {
            val intent = RadarStartIntent(
                applicationContext,
                intent?.getDoubleExtra("latitude", -1.0) ?: -1.0,
                intent?.getDoubleExtra("longitude", -1.0) ?: -1.0,
                intent?.getStringExtra("radarType") ?: "",
                intent?.getStringExtra("yearlyPrice") ?: "",
                intent?.getIntExtra("yearlyTrialPeriod", -1) ?: -1,
                intent?.getBooleanExtra("hasSubscription", false) ?: false,
            )
            lat = intent.getDoubleExtra("latitude", -1.0)
            lng = intent.getDoubleExtra("longitude", -1.0)
            radarType = intent.getStringExtra("radarType") ?: ""
            // This branch ignores any provider extra and takes the default from RadarProviders.
            provider = RadarProviders.getDefaultProvider()
            yearlyPrice = intent.getStringExtra("yearlyPrice") ?: ""
            yearlyTrialPeriod = intent.getIntExtra("yearlyTrialPeriod", -1)
            hasSubscription = intent.getBooleanExtra("hasSubscription", false)
            defaultMode = DEFAULT_MODE
        }

        mapController = MapController(applicationContext)
        // The factory gets the same subscription flag, so the view model applies the same gate as
        // this activity.
        viewModelFactory = RadarViewModelFactory(application, lat, lng, radarType, provider, hasSubscription)
        // ViewModelProvider returns the stored instance after a configuration change, so these
        // factory arguments take effect only when the view model is first created.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[RadarViewModel::class.java]

        viewModel.timeLabel.observe(this@RadarActivity, TimeLabelCallback(this@RadarActivity))
        viewModel.statusMessage.observe(this@RadarActivity, StatusCallback(this@RadarActivity))
        viewModel.progress.observe(this@RadarActivity, ProgressCallback(this@RadarActivity))
        viewModel.loading.observe(this@RadarActivity, LoadingCallback(this@RadarActivity))
        viewModel.mapOverlay.observe(this@RadarActivity, MapOverlayCallback(this@RadarActivity))

        binding.apply {
            // MapView must receive onCreate with the saved bundle before getMapAsync; the
            // overrides below forward the rest of the lifecycle.
            mapView.onCreate(savedInstanceState)
            mapView.getMapAsync(MapReadyCallback(0, this@RadarActivity))
            closeButton.setOnClickListener(CloseClickListener(1, this@RadarActivity))
            playButton.setOnClickListener(RadarClickListener(2, this@RadarActivity))
            stopButton.setOnClickListener(ActionClickListener(1, this@RadarActivity))
            seekBar.setOnSeekBarChangeListener(this@RadarActivity)
            // Opened from a severe alert: no playback controls.
            if (defaultMode != DEFAULT_MODE) {
                playButton.visibility = View.GONE
                stopButton.visibility = View.GONE
                seekBar.visibility = View.GONE
                timeOffset.visibility = View.GONE
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val decorView = window.decorView

        // Hides the status and navigation bars once the window exists.
        androidx.core.view.WindowInsetsControllerCompat(window, decorView)
            .hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    /**
     * Clearing every pending message on the view model's handler keeps anything it queued from
     * running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapController.onDestroy()
        viewModel.handler.removeCallbacksAndMessages(null)
        binding.mapView.onDestroy()
        pendingCallback?.cancel(null)
        pendingCallback = null
    }

    /**
     * Runs for user drags and programmatic changes alike, since fromUser is not checked. A
     * progress past the end of providerTimeOffset falls back to the first frame: with 5 offsets,
     * progress 3 picks index 3, progress 5 picks index 0.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (hasSubscription) {
            val timeOffsetIndex = if (progress < viewModel.providerTimeOffset.size) progress else 0
            val timeOffset = viewModel.providerTimeOffset[timeOffsetIndex]

            // The frame index, time label and loaded frame are all updated from the same index so
            // they stay in step.
            viewModel.frameIndex = timeOffsetIndex
            viewModel.timeLabel.setValue(
                viewModel.formatTime(
                    timeOffsetIndex,
                    timeOffset
                )
            )
            viewModel.loadFrame(timeOffset, false)
        }
    }

    /**
     * For subscribers, a drag stops playback: play becomes visible, stop is hidden, and queued
     * handler work is dropped so it cannot move the frame again.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (!hasSubscription) {
            showSubscriptionDialog("RADAR_ANIMATION_NO_SUBSCRIPTION_MESSAGE")
        } else {
            binding.playButton.visibility = View.VISIBLE
            binding.stopButton.visibility = View.INVISIBLE
            viewModel.handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (!hasSubscription) {
            // Without a subscription the bar snaps back to its maximum, undoing the drag the
            // dialog refused.
            seekBar?.progress = seekBar?.max ?: 0
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The system bars can reappear while the window lacks focus, such as behind the
        // subscription dialog, so they are hidden again each time focus returns.
        if (hasFocus) {
            val decorView = window.decorView

            val controller =
                androidx.core.view.WindowInsetsControllerCompat(
                    window,
                    decorView
                )

            controller.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * The dialog receives two actions and decides when to call them. Both zoom the camera out, but
     * only for the zoom message. The close action also returns RESULT_OK and finishes the
     * activity, while the other leaves the screen open.
     */
    internal fun showSubscriptionDialog(message: String) {

        val dialogFragment = SubscriptionDialogFragment.newInstance(yearlyPrice, yearlyTrialPeriod)

        val closeAction = {
            if (message == "RADAR_ZOOM_NO_SUBSCRIPTION_MESSAGE") {
                resetCameraZoom(this@RadarActivity)
            }
            setResult(RESULT_OK)
            finish()
        }

        val hideAction = {
            if (message == "RADAR_ZOOM_NO_SUBSCRIPTION_MESSAGE") {
                resetCameraZoom(this@RadarActivity)
            }
        }
        dialogFragment.dismissAction = closeAction
        dialogFragment.zoomAction = hideAction
        // The class name serves as the fragment tag.
        dialogFragment.show(
            supportFragmentManager,
            SubscriptionDialogFragment::class.java.name
        )
    }
}
