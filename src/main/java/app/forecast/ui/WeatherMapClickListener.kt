/*
 * Handles the map screen's button clicks, and the mode fixed at construction picks the action:
 * recentre on the last location, start or stop the time animation, zoom in, zoom out, open the map
 * preferences, or close the activity. Zoom and recentre go through the activity's map controller
 * and its renderer, and the map steps are skipped when either is null. They end by reloading
 * layers for the new bounds and invoking onUpdate to redraw. The animation path fills
 * SimulationClock's shared fields and starts one coroutine that walks the preset's minute offsets,
 * drawing each frame through the controller and labelling it through WeatherMapListHandler.
 */
package app.forecast.ui

import android.content.Intent
import android.util.Log
import android.view.View
import app.map.ClockTimeOffset
import app.map.overlay.WeatherMapPresenter
import app.map2.SimulationClock
import app.map2.simulationClockJob
import app.map2.TileMapView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

final class WeatherMapClickListener(
    val activity: WeatherMapActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?): Unit {
        // Zoom level stored when no map controller is available
        val defaultZoom = 7
        // Mode 0 recentres, 1 toggles the animation, 2 and 3 zoom in and out, 4 opens the map
        // preferences, and every other value finishes the activity.
        when (mode) {
            0 -> {
                // Auto-pan is switched on first, even when no controller or location lets the
                // camera move.
                activity.autoPan = true
                val mapController = activity.mapController
                if (mapController != null) {
                    Log.i(WeatherMapPresenter::class.java.name, "onActionMyLocation()")
                    val mapRenderer = mapController.mapRenderer
                    if (mapRenderer != null) {
                        // Once centred, the layers reload for the new bounds and the map redraws.
                        val onCentered = {
                            mapController.refreshAll()
                            mapController.onMapBoundsChanged()
                            mapController.onUpdate.invoke()
                        }
                        Log.i(TileMapView::class.java.name, "myLocation() " + mapRenderer.lastLocation)
                        val location = mapRenderer.lastLocation
                        // With no known renderer location the camera stays put, but the weather
                        // updates and the timeout below still restart.
                        if (location != null) {
                            mapRenderer.setCameraCenter(
                                location.latitude,
                                location.longitude,
                                true,
                                onCentered
                            )
                        }
                    }
                }
                activity.startWeatherUpdates()
                val timerTask = activity.refreshTask
                // Any pending refresh task is cancelled before the activity is marked resumed and
                // the timeout is rescheduled.
                if (timerTask != null) {
                    timerTask.cancel()
                }
                activity.resumed = true
                activity.startWeatherUpdates()
                activity.scheduleTimeout()
            }
            1 -> {
                val mapPreferences = activity.mapPreferences
                // Without a subscription the animation never starts: the activity is reset and the
                // preferences screen opens on its subscription dialog route.
                if (!mapPreferences.hasSubscription) {
                    activity.reset()
                    val intent = Intent(activity.applicationContext, PreferencesActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("route", "subscription_dialog")
                    activity.startActivity(intent)
                } else {
                    // Only presets 1, 2, 3, 4 and 9 animate; any other preset returns at once, so
                    // the play icon is not updated.
                    when (mapPreferences.mapPreset) {
                        1, 2, 3, 4, 9 -> {
                            // The flag flips on every press, so one press starts the animation and
                            // the next stops it through reset().
                            activity.isAnimating = !activity.isAnimating
                            if (activity.isAnimating) {
                                val mapController2 = activity.mapController
                                if (mapController2 != null) {
                                    val mapPresetType = mapPreferences.mapPreset
                                    // Offsets are minutes from now, and each list ends at 0, so
                                    // the last frame is the present. Presets 1 and 9 step 10
                                    // minutes up to +60, then from -60 back toward the present.
                                    // Presets 2 and 3 step an hour up to +720 (12 h), and preset 4
                                    // steps 720 minutes up to +4320 (3 days).
                                    val offsetValues = when (mapPresetType) {
                                        1 -> listOf(10, 20, 30, 40, 50, 60, -60, -50, -40, -30, -20, -10, 0)
                                        2 -> listOf(60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720, 0)
                                        3 -> listOf(60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720, 0)
                                        4 -> listOf(720, 1440, 2160, 2880, 3600, 4320, 0)
                                        5 -> emptyList()
                                        9 -> listOf(10, 20, 30, 40, 50, 60, -60, -50, -40, -30, -20, -10, 0)
                                        else -> emptyList()
                                    }
                                    val weatherMapActivity = activity
                                    // actionComplete (mode 0) resets the activity and is handed to
                                    // simulationClockJob as its last argument; offsetUpdate (mode
                                    // 3) writes the time label for each offset.
                                    val actionComplete = WeatherMapCallbackAction(weatherMapActivity, 0)
                                    val offsetUpdate = WeatherMapListHandler(weatherMapActivity, 3)
                                    // Each tick draws the radar, map and satellite frames of the
                                    // clock's offset and shows the offset's time.
                                    val onOffsetUpdate = { timeOffset: ClockTimeOffset ->
                                        mapController2.applyRadarLayer(timeOffset)
                                        mapController2.applyMapLayer(timeOffset)
                                        mapController2.applySatelliteLayer(timeOffset)
                                        mapController2.onUpdate()
                                        offsetUpdate(timeOffset)
                                    }
                                    Log.i(SimulationClock::class.java.name, "startTimeSimulation(repeat=2)")
                                    // An empty offset list clears the clock instead of starting a
                                    // simulation.
                                    if (offsetValues.isEmpty()) {
                                        SimulationClock.reset()
                                    } else {
                                        // The offsets, the tick callback and the simulation flag
                                        // are stored on SimulationClock before the coroutine is
                                        // launched.
                                        SimulationClock.offsetValues = offsetValues
                                        SimulationClock.onOffsetUpdate = onOffsetUpdate
                                        SimulationClock.inSimulationTime = true
                                        // An earlier simulation scope is cancelled so its job
                                        // stops driving the shared clock before the new scope
                                        // replaces it.
                                        val previousScope = SimulationClock.simulationScope
                                        if (previousScope != null) {
                                            previousScope.cancel()
                                        }
                                        Log.i(SimulationClock::class.java.name, "createSimulation()")
                                        val dispatcher = Dispatchers.Default
                                        // SupervisorJob keeps a failing child from cancelling the
                                        // scope, and Dispatchers.Default runs the clock job off
                                        // the main thread.
                                        val simulationScope = CoroutineScope(SupervisorJob() + dispatcher)
                                        SimulationClock.simulationScope = simulationScope
                                        simulationScope.launch(dispatcher) {
                                            simulationClockJob(offsetValues, onOffsetUpdate, actionComplete)
                                        }
                                    }
                                }
                            } else {
                                activity.reset()
                            }
                        }
                        else -> return
                    }
                }
                // Reached after both the subscription path and the animation toggle, so the icon
                // follows the new isAnimating value.
                activity.updatePlayIcon()
            }
            2 -> {
                val mapController3 = activity.mapController
                if (mapController3 != null) {
                    Log.i(WeatherMapPresenter::class.java.name, "onActionZoomIn()")
                    val mapRenderer = mapController3.mapRenderer
                    if (mapRenderer != null) {
                        val zoom = mapRenderer.zoom
                        // Zoom rises by one and is clamped to maxZoom: at zoom 18 with maxZoom 18,
                        // 19 becomes 18, which equals the current zoom, so the click does nothing.
                        var newZoom = 1 + zoom
                        val maxZoom = mapRenderer.maxZoom
                        if (newZoom > maxZoom) {
                            newZoom = maxZoom
                        }
                        if (newZoom != zoom) {
                            mapRenderer.zoom = newZoom
                            Log.i(TileMapView::class.java.name, "zoomIn(" + mapRenderer.zoom + ")")
                            // The loader's pending work for the old zoom is cancelled before the
                            // offset moves and the tiles are rebuilt.
                            mapRenderer.mapRenderer.loader.cancel()
                            // 2*offset - size/2 equals size/2 + 2*(offset - size/2), which scales
                            // the offset by two about the view centre: offsetX 100 with mapWidth
                            // 400 becomes 200 - 200 = 0.
                            mapRenderer.setMapOffset(
                                mapRenderer.offsetX * 2 - mapRenderer.mapWidth / 2,
                                mapRenderer.offsetY * 2 - mapRenderer.mapHeight / 2
                            )
                            // The tiles are those of the new zoom, even where the offset stays.
                            mapRenderer.initializeTiles(mapRenderer.zoom, mapRenderer.offsetX, mapRenderer.offsetY)
                            mapController3.onUpdate.invoke()
                            // The saved zoom comes from the controller's getZoom(), or 7 when the
                            // activity no longer has a controller.
                            val mapSettingsRepository = activity.getMapPreferencesRepository()
                            val currentController = activity.mapController
                            mapSettingsRepository.setZoomLevel(
                                if (currentController != null) currentController.getZoom() else defaultZoom
                            )
                            // The controller is read again from the activity, so the bounds and
                            // layer reload is skipped if it is gone by now.
                            val zoomedController = activity.mapController
                            if (zoomedController != null) {
                                Log.i(WeatherMapPresenter::class.java.name, "onZoomChanged()")
                                zoomedController.onMapBoundsChanged()
                                zoomedController.refreshAll()
                                zoomedController.onUpdate.invoke()
                            }
                        }
                    }
                }
            }
            3 -> {
                val mapController4 = activity.mapController
                if (mapController4 != null) {
                    Log.i(WeatherMapPresenter::class.java.name, "onActionZoomOut()")
                    val mapRenderer = mapController4.mapRenderer
                    if (mapRenderer != null) {
                        val zoom = mapRenderer.zoom
                        // Zoom drops by one and is clamped to minZoom; at the minimum the new
                        // value equals the current one, and nothing changes.
                        var newZoom = zoom - 1
                        val minZoom = mapRenderer.minZoom
                        if (newZoom < minZoom) {
                            newZoom = minZoom
                        }
                        if (newZoom != zoom) {
                            mapRenderer.zoom = newZoom
                            Log.i(TileMapView::class.java.name, "zoomOut(" + mapRenderer.zoom + ")")
                            mapRenderer.mapRenderer.loader.cancel()
                            // This is the inverse of the zoom-in shift and halves (offset -
                            // size/2) about the view centre: offsetX 0 with mapWidth 400 gives
                            // 400/4 + 0/2 = 100, which undoes the zoom-in example. Integer
                            // division drops the half from odd values.
                            val halfOffsetX = mapRenderer.offsetX / 2
                            val newOffsetX = mapRenderer.mapWidth / 4 + halfOffsetX
                            val halfOffsetY = mapRenderer.offsetY / 2
                            mapRenderer.setMapOffset(newOffsetX, mapRenderer.mapHeight / 4 + halfOffsetY)
                            mapRenderer.initializeTiles(mapRenderer.zoom, mapRenderer.offsetX, mapRenderer.offsetY)
                            mapController4.onUpdate.invoke()
                            val mapSettingsRepository2 = activity.getMapPreferencesRepository()
                            val currentController = activity.mapController
                            mapSettingsRepository2.setZoomLevel(
                                if (currentController != null) currentController.getZoom() else defaultZoom
                            )
                            val zoomedController = activity.mapController
                            if (zoomedController != null) {
                                Log.i(WeatherMapPresenter::class.java.name, "onZoomChanged()")
                                zoomedController.onMapBoundsChanged()
                                zoomedController.refreshAll()
                                zoomedController.onUpdate.invoke()
                            }
                        }
                    }
                }
            }
            4 -> {
                // The preferences activity is named by a class-name string, and fromWatchface is
                // passed as false for this launch from the map.
                val mapPreferencesIntent = Intent().setClassName(
                    activity.applicationContext,
                    "mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity"
                )
                mapPreferencesIntent.putExtra("fromWatchface", false)
                activity.startActivity(mapPreferencesIntent)
            }
            else -> {
                // Any other mode, such as 5, closes the map activity.
                activity.finish()
            }
        }
    }
}
