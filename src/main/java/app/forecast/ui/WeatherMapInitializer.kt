/*
 * Sets up the weather map screen: it wires touch and gestures on the drawing surface, builds the
 * map presenter with one callback per map event, sizes it to the display and stores it on the
 * activity. It then applies the map preferences and the last location, starts two observer tasks
 * on the IO dispatcher, attaches a click listener to each of six buttons, and starts the surface
 * callback and weather updates. Finally it either requests location permission, listening for the
 * result broadcast, or fetches the location directly.
 */
package app.forecast.ui

import app.map.overlay.WeatherMapPresenter
import app.map.overlay.WeatherMapDefaults
import app.measurement.MapComponents
import app.watchface.digital.MapNameAction
import app.watchface.digital.MapServerStatusAction
import app.velrotro.CallbackHandler
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.view.GestureDetector
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import permission.PermissionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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

        // RGBA_8888 gives the surface 8 bits per channel, alpha included.
        activity.surfaceHolder?.setFormat(PixelFormat.RGBA_8888)

        surfaceView.setOnTouchListener(
            WeatherMapTouchListener(0, activity)
        )

        val mapComponents = MapComponents(
            activity.applicationContext,
            2
        )

        // Kept in a local because it is passed to the presenter and also called directly twice
        // below.
        val onMapDataFetched = WeatherMapCallbackAction(activity, 1)

        // The presenter's callbacks, in its constructor's order: a redraw, a layer's refresh, a
        // tapped weather widget, lightning, fires, a tropical cyclone, storm cells, a tapped
        // place, the GPS marker, an unmatched tap, the loading status and a map server's status.
        val mapController = WeatherMapPresenter(
            activity.applicationContext,
            WeatherMapDefaults,
            mapComponents,
            activity.citiesRepository,
            activity.weatherRepository,
            activity.routesRepository,
            settings.weatherProvider,
            onMapDataFetched,
            MapNameAction(1),
            WeatherMapDataHandler(activity, 0),
            CallbackHandler(3),
            WeatherMapListHandler(activity, 0),
            WeatherMapDataHandler(activity, 1),
            WeatherMapListHandler(activity, 1),
            // A tapped place and a tap on no marker do nothing on this screen.
            { _, _ -> },
            WeatherMapListHandler(activity, 2),
            { _, _ -> },
            { status -> if (status != null) CallbackHandler(2)(status) },
            MapServerStatusAction(1)
        )

        // Sizes the map to the full display in pixels and uses the map preferences that
        // WeatherMapLoader stored on the activity.
        mapController.initialize(
            activity.resources.displayMetrics.widthPixels,
            activity.resources.displayMetrics.heightPixels,
            activity.mapPreferences,
            12
        )

        // mapRenderer is nullable, so each step on it is skipped when initialize left it null; the
        // callback runs either way.
        mapController.mapRenderer?.let { it.cancelAnimations() }
        onMapDataFetched()
        mapController.mapRenderer?.redrawNeeded = false
        onMapDataFetched()

        val mapRenderer = mapController.mapRenderer
        if (mapRenderer != null) {
            mapRenderer.relayoutNeeded = false
            mapRenderer.locationRenderer.animatedProgress = 0f
        }

        // Stored before the map preference and location updates that follow.
        activity.mapController = mapController
        activity.updateMapPreferences(activity.mapPreferences)

        val location = activity.lastLocation
        if (location != null) {
            activity.updateLocation(location)
        }

        // lifecycleScope cancels both observer tasks when the activity's lifecycle is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            SettingsObserverTask(activity).run()
        }

        activity.lifecycleScope.launch(Dispatchers.IO) {
            PreferenceObserverTask(activity).run()
        }

        // Each button gets a WeatherMapClickListener with its own kind, 0 to 5 in this order.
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

        // Started only once the presenter and the button listeners are set.
        activity.addSurfaceCallback()
        activity.startWeatherUpdates()

        WeatherMapActivity.applySettings(activity, settings)

        val context = activity.applicationContext

        // The receiver is registered before the permission request is sent, so the
        // granted-or-denied broadcast can reach preferencesCallback; with permission already held,
        // the location is fetched directly.
        if (!PermissionUtils.hasLocationPermission(context)) {
            val filter = IntentFilter(
                "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"
            )

            LocalBroadcastManager.getInstance(context).registerReceiver(activity.preferencesCallback, filter)

            RequestLocationPermissionActivity.requestPermission(context)
        } else {
            WeatherMapActivity.fetchLocation(activity)
        }
    }
}
