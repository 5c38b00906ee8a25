/*
 * Shows a weather map on a watch, drawn onto a SurfaceView through a presenter that stays null
 * until it is assigned. onCreate fills the repositories from the app's component, then loads the
 * map off the main thread. Settings, locations and permission results arrive through the
 * companion's static functions and the broadcast receiver; the handlers store each change and pass
 * it to the presenter when one exists. Frames are drawn on the main looper through scheduleUpdate,
 * which coalesces requests, and surface callbacks only raise a flag that the next frame consumes.
 * A five-second timer hides the map buttons and is restarted by the first location, the end of a
 * pan and each resume that has a location.
 */
package mobi.cylerix.instaweather.watchface.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.wear.ambient.AmbientLifecycleObserver
import app.activity.EdgeActivity
import app.alerts.PreferencesRepository
import app.cities.CityRepository
import app.di.AppModule
import app.fires.WeatherRepository2
import app.flow2.MapSettingsRepository
import app.flow2.RadarLayers
import app.flow2.SettingsWriter
import app.forecast.ui.LocationFetchTask
import app.forecast.ui.PreferenceObserverTask
import app.forecast.ui.SettingsObserverTask
import app.forecast.ui.MapButtonsUpdater
import app.forecast.ui.WeatherMapAmbientCallback
import app.forecast.ui.WeatherMapLoader
import app.forecast.ui.WeatherMapUpdater
import app.map.overlay.WeatherMapPresenter
import app.map2.SimulationClock
import app.prefs.ApplicationPreferences
import app.velrotro.VelroTroRepository
import app.weather.prefs.WeatherMapPreferences
import dagger.hilt.internal.GeneratedComponentManager
import databinding.WeatherMapBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.weather.map.room.CitiesDatabase
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timerTask

/**
 * WatchFace Weather Map activity.
 */
@SuppressLint("MissingPermission")
class WeatherMapActivity : EdgeActivity(), SurfaceHolder.Callback {

  /**
   * Assigned at the start of onCreate, ahead of super.onCreate; reading any of them earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var appPreferencesRepository: PreferencesRepository
  lateinit var mapSettingsRepository: MapSettingsRepository
  lateinit var citiesRepository: CityRepository
  lateinit var weatherRepository: WeatherRepository2
  lateinit var routesRepository: VelroTroRepository

  lateinit var binding: WeatherMapBinding

  /**
   * Not assigned in this class; while it is null, drawFrame returns at once and addSurfaceCallback
   * registers nothing.
   */
  var surfaceHolder: SurfaceHolder? = null
  /**
   * Raised by surfaceCreated and surfaceChanged, and cleared by the next drawFrame after it passes
   * the size on.
   */
  private var surfaceReady = false
  /**
   * Until a location arrives, frames are plain black, onStart skips the surface setup and onResume
   * skips the hide timer.
   */
  var lastLocation: Location? = null
  var gestureDetector: GestureDetector? = null
  var gestureActive = false

  var pendingTask: TimerTask? = null
  var mapController: WeatherMapPresenter? = null
  /**
   * Only the latest task can still hide the buttons, because scheduleTimeout cancels the previous
   * task before storing a new one.
   */
  var refreshTask: TimerTask? = null
  /**
   * Turns true on the first location only, so only that location starts the hide timer; later
   * locations do not restart it.
   */
  var hasLocation = false
  /**
   * While true, the clock text is left alone and the play button shows its other drawable; reset
   * clears it.
   */
  var isAnimating = false
  var resumed = true
  /**
   * True until the first pan-mode change, which clears it and shows the buttons once.
   */
  var autoPan = true
  /**
   * Reused on every frame instead of allocating a new Rect; it holds the surface view's position
   * and size within its parent.
   */
  private val bounds = Rect(0, 0, 0, 0)
  /**
   * scheduleUpdate clears everything pending on this handler, so anything else posted to it would
   * be dropped along with stale frames.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  private val ambientObserver = AmbientLifecycleObserver(this, WeatherMapAmbientCallback(this))
  var mapPreferences = RadarLayers.defaultHybridLayer()

  /**
   * The answer to the location permission request: once it is granted the map fetches the
   * location (app.tile.EventReceiver's kind 5 in the first commit's merged receiver).
   */
  val preferencesCallback: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      // A denial or a missing extra reads as false, so only an explicit grant starts the update.
      if (intent?.action == PERMISSION_EVENT && intent.getBooleanExtra("isGranted", false)) {
        // The updater runs on the main thread within the activity's lifecycle scope, which is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) { WeatherMapUpdater(this@WeatherMapActivity)(this) }
      }
    }
  }

  /** The settings the map's zoom buttons write. */
  fun getMapPreferencesRepository(): SettingsWriter = mapSettingsRepository

  /**
   * Applies the settings to the map settings and moves to a custom location when one is set; then
   * it gives the presenter the chosen provider and runs its update hook. Without a presenter, only
   * the first two steps happen.
   */
  fun handleAppPreferences(prefs: ApplicationPreferences) {
    Log.i(WeatherMapActivity::class.java.name, "onAppPreferencesUpdated() $prefs")
    mapSettingsRepository.applyAppPreferences(prefs)
    prefs.getCustomLocation()?.let { updateLocation(it) }
    mapController?.let {
      it.weatherProvider = prefs.weatherProvider
      it.onUpdate.invoke()
    }
  }

  fun updateLocation(location: Location) {
    lastLocation = location
    // The location is stored even when no presenter exists yet, so drawFrame can draw as soon as
    // one is set.
    mapController?.onLocationChanged(location)
    if (!hasLocation) {
      hasLocation = true
      scheduleTimeout()
    }
  }

  fun updateMapPreferences(prefs: WeatherMapPreferences) {
    mapPreferences = prefs
    Log.i(WeatherMapActivity::class.java.name, "onMapPreferencesUpdated() $prefs")
    mapController?.onPreferencesUpdated(prefs)
  }

  /**
   * For example, setPanMode(true) followed by setPanMode(false): the first call only clears
   * autoPan and shows the buttons. The second tells the presenter its bounds changed and restarts
   * the hide timer.
   */
  fun setPanMode(pan: Boolean) {
    Log.i(WeatherMapActivity::class.java.name, "onPanModeChanged($pan)")
    if (!pan) {
      mapController?.onMapBoundsChanged()
      scheduleTimeout()
    }
    if (autoPan) {
      autoPan = false
      startWeatherUpdates()
    }
  }

  /**
   * Draws the map on the surface. Dropping pending posts collapses a burst of updates into one
   * frame; delay 0 defers it to the next looper pass.
   */
  fun scheduleUpdate() {
    mainHandler.removeCallbacksAndMessages(null)
    mainHandler.postDelayed(Runnable { drawFrame() }, 0)
  }

  /** One frame of the map on the surface (app.tasks.TaskRunner's kind 22 in the first commit's merged runnable). */
  private fun drawFrame() {
    val startTime = System.currentTimeMillis()
    // Returns without drawing when there is no holder or when lockCanvas gives null because the
    // surface is not valid.
    val holder = surfaceHolder ?: return
    val canvas = holder.lockCanvas() ?: return
    val surfaceView: View = binding.surfaceView
    // For a 454 by 454 view at 0,0 this gives (0,0,454,454), and setMapSize receives 454 by 454.
    bounds.set(surfaceView.x.toInt(), surfaceView.y.toInt(), surfaceView.x.toInt() + surfaceView.width, surfaceView.y.toInt() + surfaceView.height)
    // surfaceReady is consumed here, so the map's size is pushed once per ready signal rather
    // than every frame.
    if (surfaceReady) {
      surfaceReady = false
      mapController?.mapRenderer?.setMapSize(bounds.width(), bounds.height())
    }
    // The black fill wipes the previous frame, so the surface stays black until a location exists.
    canvas.drawColor(Color.BLACK)
    if (lastLocation != null) {
      mapController?.draw(canvas, bounds)
    }
    // Has to follow every successful lockCanvas, or the surface stays locked and no later frame
    // can be drawn.
    holder.unlockCanvasAndPost(canvas)
    Log.i(WeatherMapActivity::class.java.name, "render() frame->${System.currentTimeMillis() - startTime}ms")
  }

  /**
   * Exceptions are printed and swallowed, so onStart goes on to schedule a frame.
   */
  fun addSurfaceCallback() {
    try {
      surfaceHolder?.addCallback(this)
    } catch(ex: Exception) {
      ex.printStackTrace()
    }
  }

  fun updatePlayIcon() {
    if (isAnimating) {
      binding.actionAnimate.icon = ContextCompat.getDrawable(applicationContext, 2131232055)
    }	else {
      binding.actionAnimate.icon = ContextCompat.getDrawable(applicationContext, 2131232056)
    }
  }

  private fun updateTimeText() {
    // Does nothing while animating; otherwise it writes the current wall-clock time in white.
    if (isAnimating) {
      return
    }
    val time = ZonedDateTime.now()
    binding.timeText.setTextColor(Color.WHITE)
    // At 14:05, H:mm shows 14:05 and h:mm shows 2:05, with no AM or PM marker.
    binding.timeText.text = if (mapPreferences.isTimeFormat24h) {
      time.format(DateTimeFormatter.ofPattern("H:mm"))
    } else {
      time.format(DateTimeFormatter.ofPattern("h:mm"))
    }
  }

  /** Shows the buttons that the map's state calls for, and the time. */
  fun startWeatherUpdates() {
    // Dispatchers.Main.immediate runs the block at once when the caller is already on the main
    // thread, instead of posting it.
    lifecycleScope.launch(Dispatchers.Main.immediate) {
      MapButtonsUpdater(this@WeatherMapActivity)(this)
      updateTimeText()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // What Hilt's generated base does first: the app's component fills the fields.
    val appModule = (application as GeneratedComponentManager<*>).generatedComponent() as AppModule
    // Each provider's result is cast to a concrete class; if a different type is bound, the cast
    // throws ClassCastException.
    appPreferencesRepository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
    mapSettingsRepository = appModule.mapSettingsRepositoryProvider.get() as MapSettingsRepository
    // The city repository is built here around the component's database rather than taken from a
    // provider.
    citiesRepository = CityRepository(appModule.citiesDatabaseProvider.get() as CitiesDatabase)
    weatherRepository = appModule.weatherSource()
    routesRepository = appModule.velroTroRepositoryProvider.get() as VelroTroRepository
    super.onCreate(savedInstanceState)
    val root = layoutInflater.inflate(R.layout.weathermap_layout, null, false)
    binding = WeatherMapBinding.bind(root)
    setContentView(root)
    lifecycle.addObserver(ambientObserver)
    // The settings are read off the main thread; WeatherMapLoader builds the map on it.
    lifecycleScope.launch(Dispatchers.IO) {
      WeatherMapLoader(this@WeatherMapActivity)()
    }
  }

  /**
   * Cancels the timer tasks and stops receiving permission events, then releases the presenter,
   * and calls super last.
   */
  override fun onDestroy() {
    pendingTask?.cancel()
    refreshTask?.cancel()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(preferencesCallback)
    lifecycle.removeObserver(ambientObserver)
    mapController?.release()
    super.onDestroy()
  }

  /**
   * Takes the renderer out of dark mode and refreshes the presenter. It then shows the buttons,
   * restarts the hide timer once a location exists and queues a frame.
   */
  override fun onResume() {
    super.onResume()
    resumed = true
    mapController?.let {
      it.mapRenderer?.darkMode = false
      it.onUpdate.invoke()
    }
    startWeatherUpdates()
    if (lastLocation != null) {
      scheduleTimeout()
    }
    scheduleUpdate()
  }

  /**
   * Re-registers the surface callbacks that onStop removed and queues a frame, but only once a
   * location is known.
   */
  override fun onStart() {
    super.onStart()
    if (lastLocation != null) {
      addSurfaceCallback()
      scheduleUpdate()
    }
  }

  /**
   * Stops surface events from raising surfaceReady while the activity is stopped; errors are
   * printed and ignored.
   */
  override fun onStop() {
    super.onStop()
    try {
      surfaceHolder?.removeCallback(this)
    } catch(ex: Exception) {
      ex.printStackTrace()
    }
  }

  /**
   * Only marks the surface as ready; the next drawFrame reads the size from the view, not from
   * width and height here.
   */
  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    surfaceReady = true

  }

  override fun surfaceCreated(holder: SurfaceHolder) {
    surfaceReady = true
  }

  override fun surfaceDestroyed(holder: SurfaceHolder) {
    try {
      // Releases the holder's Surface; errors are printed and ignored.
      holder?.surface?.run { release() }
    } catch(ex: Exception) {
      ex.printStackTrace()
    }

  }

  /**
   * Stops the animation and resets the simulation clock only when a presenter exists. It then
   * shows the live time and the matching play icon.
   */
  fun reset() {
    isAnimating = false
    if (mapController != null) {
      SimulationClock.reset()
    }
    // Must come after isAnimating is cleared, otherwise updateTimeText would return without
    // writing.
    updateTimeText()
    updatePlayIcon()
  }

  fun hideButtons() {
    // Cancels any pending hide task first, then hides all six map buttons.
    refreshTask?.cancel()
    binding.actionZoomOut.visibility = View.GONE
    binding.actionZoomIn.visibility = View.GONE
    binding.actionAnimate.visibility = View.GONE
    binding.actionMyLocation.visibility = View.GONE
    binding.actionSettings.visibility = View.GONE
    binding.actionExit.visibility = View.GONE
  }

  fun scheduleTimeout() {
    // For example, calls at 0 s and at 3 s hide the buttons at 8 s, because the first task is
    // cancelled.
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

    /**
     * Action matched by preferencesCallback; its isGranted extra carries the result.
     */
    const val PERMISSION_EVENT =
      "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"

    /** Looks the watch's location up and hands it to the map. */
    @JvmStatic
    fun fetchLocation(activity: WeatherMapActivity) {
      // The lookup runs on the IO dispatcher within the activity's lifecycle scope.
      activity.lifecycleScope.launch(Dispatchers.IO) { LocationFetchTask(activity).run() }
    }

    /** The app's settings, as the map applies them (units, subscription, custom location, provider). */
    @JvmStatic
    fun applySettings(activity: WeatherMapActivity, settings: ApplicationPreferences) {
      activity.handleAppPreferences(settings)
    }

    /** Collects the app's and the map's settings for as long as the map is open. */
    @JvmStatic
    fun collectSettings(activity: WeatherMapActivity) {
      // Two separate coroutines, so each observer collects on its own; both belong to the
      // activity's lifecycle scope.
      activity.lifecycleScope.launch(Dispatchers.IO) { SettingsObserverTask(activity).run() }
      activity.lifecycleScope.launch(Dispatchers.IO) { PreferenceObserverTask(activity).run() }
    }
  }
}
