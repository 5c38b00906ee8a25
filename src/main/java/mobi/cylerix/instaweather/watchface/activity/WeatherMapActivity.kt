package mobi.cylerix.instaweather.watchface.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.SurfaceHolder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.wear.ambient.AmbientLifecycleObserver
import app.cities.CityRepository
import databinding.WeatherMapBinding
import events.ApplicationSettingsEvent
import events.LocationChangedEvent
import events.MapPanModeEvent
import events.MapProviderEvent
import events.MapUpdatingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import map.WeatherMapRenderer
import mobi.cylerix.instaweather.watchface.R
import preferences.MapPreferencesRepository
import app.flow2.RadarLayers
import app.prefs.ApplicationPreferences
import render.MapAnimations
import app.alerts.LocationProvider
import app.flow2.MapSettingsRepository
import app.weather.prefs.WeatherMapPreferences
import ui.BaseWatchActivity
import watchface.WatchFaceUtils
import weather.WeatherSource
import zoom.ZoomController
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timerTask

/**
 * WatchFace Weather Map activity.
 */
@SuppressLint("MissingPermission")
class WeatherMapActivity : BaseWatchActivity(), SurfaceHolder.Callback {

  lateinit var mapSettings: MapSettingsRepository
  lateinit var mapPreferencesRepository: MapPreferencesRepository
  lateinit var weatherSource: WeatherSource
  lateinit var mapRepository: CityRepository
  lateinit var zoomController: ZoomController
  lateinit var locationRepository: LocationProvider

  private lateinit var binding: WeatherMapBinding

  private var surfaceHolder: SurfaceHolder? = null
  private var surfaceReady = false
  private var lastLocation: Location? = null
  private var gestureDetector: GestureDetector? = null
  private var gestureActive = false

  private var pendingTask: TimerTask? = null
  private var mapController: WeatherMapRenderer? = null
  private var refreshTask: TimerTask? = null
  private var hasLocation = false
  private var isAnimating = false
  private var resumed = true
  private var autoPan = true
  private val bounds = Rect(0, 0, 0, 0)
  private val mainHandler = Handler(Looper.getMainLooper())
  private val ambientObserver = AmbientLifecycleObserver(this, object : AmbientLifecycleObserver.AmbientLifecycleCallback {
    override fun onEnterAmbient(ambientDetails: AmbientLifecycleObserver.AmbientDetails) {
      hideButtons()
    }
  })
  private var mapPreferences = RadarLayers.defaultHybridLayer()

  /**
   * Routes local broadcast events to handlers; event types not listed here are ignored.
   */
  private val preferencesCallback: (Any) -> Unit = { event ->
    when (event) {
      is MapUpdatingEvent -> scheduleUpdate()
      is MapPanModeEvent -> setPanMode(event.enabled)
      is MapProviderEvent -> updateMapPreferences(event.value)
      is ApplicationSettingsEvent -> handleAppPreferences(event.value)
      is LocationChangedEvent -> updateLocation(event.location)
    }
  }

  private suspend fun fetchLocation() {
    // NaN in either coordinate means no stored location, so the provider is asked for one instead.
    val location : Location? = if (locationRepository.latitude.isNaN() || locationRepository.longitude.isNaN()) null else {
      Location("current").apply {
        latitude = locationRepository.latitude
        longitude = locationRepository.longitude
      }
    }
    if (location == null) {
      withContext(Dispatchers.IO) {
        locationRepository.requestLocation()
      }
    } else {
      // The location is applied on the main thread before map preferences are refreshed on IO.
      withContext(Dispatchers.Main.immediate) {
        updateLocation(location)
      }
      withContext(Dispatchers.IO) {
        mapPreferencesRepository.refresh()
      }
    }
  }

  private fun handleAppPreferences(prefs: ApplicationPreferences) {
    Log.i(WeatherMapActivity::class.java.name, "onAppPreferencesUpdated() $prefs")
    mapPreferencesRepository.applyAppPreferences(prefs)
    // A custom location, when set, replaces the current one before the provider is switched.
    prefs.customLocation?.let { updateLocation(it) }
    mapController?.let {
      it.provider = prefs.weatherSource
      it.onUpdate.invoke()
    }
  }

  private fun updateLocation(location: Location) {
    lastLocation = location
    mapController?.onLocationChanged(location)
    locationRepository.latitude = location!!.latitude
    locationRepository.longitude = location!!.longitude
    // Only the first location starts the button timeout; hasLocation is never cleared, so later
    // locations leave it alone.
    if (!hasLocation) {
      hasLocation = true
      scheduleTimeout()
    }
  }

  private fun updateMapPreferences(prefs: WeatherMapPreferences) {
    mapPreferences = prefs
    Log.i(WeatherMapActivity::class.java.name, "onMapPreferencesUpdated() $prefs")
    mapController?.onPreferencesUpdated(prefs)
  }

  private fun setPanMode(pan: Boolean) {
    Log.i(WeatherMapActivity::class.java.name, "onPanModeChanged($pan)")
    // Leaving pan mode recomputes map bounds and restarts the hide timer.
    if (!pan) {
      mapController?.onMapBoundsChanged()
      scheduleTimeout()
    }
    // The first pan-mode event of either value turns autoPan off and starts updates; later ones
    // skip this.
    if (autoPan) {
      autoPan = false
      startWeatherUpdates()
    }
  }

  private fun scheduleUpdate() {
    // Dropping pending posts collapses a burst of update events into one onUpdate call; delay 0
    // defers it to the next looper pass.
    mainHandler.removeCallbacksAndMessages(null)
    mainHandler.postDelayed(Runnable { mapController?.onUpdate?.invoke() }, 0)
  }

  private fun addSurfaceCallback() {
    try {
      surfaceHolder?.addCallback(this)
    } catch(ex: Exception) {
      ex.printStackTrace()
    }
  }

  private fun updatePlayIcon() {
    if (isAnimating) {
      binding.actionAnimate.icon = ContextCompat.getDrawable(applicationContext, 2131232055)
    }	else {
      binding.actionAnimate.icon = ContextCompat.getDrawable(applicationContext, 2131232056)
    }
  }

  private fun updateTimeText() {
    // Leaves timeText untouched while animating.
    if (isAnimating) {
      return
    }
    val time = ZonedDateTime.now()
    binding.timeText.setTextColor(Color.WHITE)
    // "H:mm" shows 21:05 for a quarter past nine in the evening; "h:mm" shows 9:05 with no AM/PM
    // marker.
    binding.timeText.text = if (mapPreferences.timeFormat24h) {
      time.format(DateTimeFormatter.ofPattern("H:mm"))
    } else {
      time.format(DateTimeFormatter.ofPattern("h:mm"))
    }
  }

  private fun startWeatherUpdates() {
    lifecycleScope.launch(Dispatchers.Main.immediate) {
      updateTimeText()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val root = layoutInflater.inflate(R.layout.weathermap_layout, null, false)
    binding = WeatherMapBinding.bind(root)
    setContentView(root)
    lifecycle.addObserver(ambientObserver)
    // Both run off the main thread; fetchLocation switches back to Main itself for updateLocation.
    lifecycleScope.launch(Dispatchers.IO) {
      fetchLocation()
    }
    lifecycleScope.launch(Dispatchers.IO) {
      WatchFaceUtils.registerLocalReceiver(preferencesCallback)
    }
  }

  override fun onDestroy() {
    // Timers are cancelled first so hideButtons cannot fire after teardown.
    pendingTask?.cancel()
    refreshTask?.cancel()
    WatchFaceUtils.unregisterLocalReceiver(preferencesCallback)
    lifecycle.removeObserver(ambientObserver)
    mapController?.release()
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    resumed = true
    mapController?.let {
      // Returning to interactive mode turns the map's dark mode off and redraws.
      it.mapRenderer?.darkMode = false
      it.onUpdate.invoke()
    }
    startWeatherUpdates()
    // Without a location the timeout waits for updateLocation to start it.
    if (lastLocation != null) {
      scheduleTimeout()
    }
    scheduleUpdate()
  }

  override fun onStart() {
    super.onStart()
    // The surface callback is attached only once a location is known.
    if (lastLocation != null) {
      addSurfaceCallback()
      scheduleUpdate()
    }
  }

  override fun onStop() {
    super.onStop()
    try {
      surfaceHolder?.removeCallback(this)
    } catch(ex: Exception) {
      ex.printStackTrace()
    }
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    surfaceReady = true

  }

  override fun surfaceCreated(holder: SurfaceHolder) {
    surfaceReady = true
  }

  override fun surfaceDestroyed(holder: SurfaceHolder) {
    try {
      holder?.surface?.run { release() }
    } catch(ex: Exception) {
      ex.printStackTrace()
    }

  }

  fun reset() {
    // Must be cleared before updateTimeText, which returns early while animating.
    isAnimating = false
    if (mapController != null) {
      MapAnimations.stop()
    }
    updateTimeText()
    updatePlayIcon()
  }

  fun hideButtons() {
    // Ambient mode hides buttons at once, so the pending timeout is no longer needed.
    refreshTask?.cancel()
    binding.actionZoomOut.visibility = View.GONE
    binding.actionZoomIn.visibility = View.GONE
    binding.actionAnimate.visibility = View.GONE
    binding.actionMyLocation.visibility = View.GONE
    binding.actionSettings.visibility = View.GONE
    binding.actionExit.visibility = View.GONE
  }

  fun scheduleTimeout() {
    // Only the latest task hides the buttons; each call restarts the five-second countdown.
    refreshTask?.cancel()
    // Hides the map buttons after five seconds
    val task = timerTask { runOnUiThread { hideButtons() } }
    Timer().apply {
      schedule(task, 5000)
    }
    refreshTask = task
  }

  companion object {
    const val DEFAULT_FLAGS = 0
  }
}
