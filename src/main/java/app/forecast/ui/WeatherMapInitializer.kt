package app.forecast.ui

import app.map.overlay.WeatherMapPresenter
import app.map.overlay.WeatherMapDefaults
import app.velrotro.VelroTroRepository
import app.measurement.MapComponents
import app.watchface.digital.MapNameAction
import app.watchface.digital.MapServerStatusAction
import app.velrotro.CallbackHandler
import app.prefs.ApplicationPreferences
import app.dimension.ExpandedDimension
import app.events.registerLocalReceiver
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.view.GestureDetector
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds the map screen on an activity whose mapPreferences are already set. Every step touches
 * views, so this runs on the main thread, which WeatherMapLoader switches to first.
 */
class WeatherMapInitializer(
    val activity: WeatherMapActivity,
    val settings: ApplicationPreferences
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.gestureDetector = GestureDetector(
            activity.applicationContext,
            MapGestureListener(activity)
        )

        val surfaceView = activity.binding.surfaceView
        activity.surfaceHolder = surfaceView.holder

        // Requests a 32-bit RGBA surface. The safe call skips this when there is no holder.
        activity.surfaceHolder?.setFormat(PixelFormat.RGBA_8888)

        surfaceView.setOnTouchListener(
            WeatherMapTouchListener(0, activity)
        )

        val mapComponents = MapComponents(
            activity.applicationContext,
            2
        )

        val onMapDataFetched = WeatherMapCallbackAction(activity, 1)

        val mapController = WeatherMapPresenter(
            context = activity.applicationContext,
            mapDefaults = WeatherMapDefaults,
            mapComponents = mapComponents,
            citiesRepository = activity.citiesRepository,
            weatherRepository = activity.weatherRepository,
            routesRepository = activity.routesRepository,
            defaultWeatherProvider = settings.weatherProvider,
            onMapDataFetchedListener = onMapDataFetched,
            onMapDataPreparedListener = MapNameAction(1),
            onMapDataRenderedListener = WeatherMapDataHandler(activity, 0),
            onDailyForecastPreparedListener = CallbackHandler(3),
            onDailyForecastFailedListener = WeatherMapListHandler(activity, 0),
            onHourlyForecastDataPreparedListener = WeatherMapDataHandler(activity, 1),
            onAppErrorListener = WeatherMapListHandler(activity, 1),
            onAppRedirectedListener = ExpandedDimension(24),
            onInitializeWeatherMapStarted = WeatherMapListHandler(activity, 2),
            onInitializeWeatherMapSuccessListener = ExpandedDimension(25),
            onInitializeWeatherMapFailureListener = CallbackHandler(2),
            createInteractiveSpotListener = MapServerStatusAction(1)
        )

        // The map is sized to the full display in pixels, not to the surface view.
        mapController.initialize(
            activity.resources.displayMetrics.widthPixels,
            activity.resources.displayMetrics.heightPixels,
            activity.mapPreferences,
            12
        )

        // mapRenderer is nullable after initialize. Each renderer step below is skipped when it is
        // null, while the fetched callback still runs both times.
        mapController.mapRenderer?.let { it.animationController.animator.cancelAnimations() }
        onMapDataFetched()
        mapController.mapRenderer?.redrawPending = false
        onMapDataFetched()

        val mapRenderer = mapController.mapRenderer
        if (mapRenderer != null) {
            mapRenderer.layoutPending = false
            mapRenderer.locationRenderer.activationFactor = 0f
        }

        // Stored on the activity before the preference and location updates below run.
        activity.mapController = mapController
        activity.updateMapPreferences(activity.mapPreferences)

        // With no last location the update is skipped. fetchLocation or the permission flow at the
        // end supplies one later.
        val location = activity.lastLocation
        if (location != null) {
            activity.updateLocation(location)
        }

        // Both collectors run on IO in the activity's lifecycleScope, so they are cancelled with
        // the activity, not with the scope passed in.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            MapDataCollector(activity).invoke(this)
        }

        activity.lifecycleScope.launch(Dispatchers.IO) {
            MapEventsCollector(activity).invoke(this)
        }

        // All six buttons share one listener class, told apart by the index 0 to 5.
        activity.binding.actionMyLocation.setOnClickListener(
            WeatherMapClickListener(activity, 0)
        )
        activity.binding.actionAnimate.setOnClickListener(
            WeatherMapClickListener(activity, 1)
        )
        activity.binding.actionZoomIn.setOnClickListener(
            WeatherMapClickListener(activity, 2)
        )
        activity.binding.actionZoomOut.setOnClickListener(
            WeatherMapClickListener(activity, 3)
        )
        activity.binding.actionSettings.setOnClickListener(
            WeatherMapClickListener(activity, 4)
        )
        activity.binding.actionExit.setOnClickListener(
            WeatherMapClickListener(activity, 5)
        )

        activity.addSurfaceCallback()
        activity.startWeatherUpdates()

        WeatherMapActivity.applySettings(activity, settings)

        val context = activity.applicationContext

        // Without permission, the grant/deny receiver is registered before the request starts, so
        // the answer cannot arrive unheard. With permission, location is fetched at once.
        if (!VelroTroRepository.hasLocationPermission(context)) {
            val filter = IntentFilter(
                "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"
            )

            registerLocalReceiver(activity.preferencesCallback, filter)

            RequestLocationPermissionActivity.requestPermission(context)
        } else {
            WeatherMapActivity.fetchLocation(activity)
        }
    }
}
