/*
 * Packs many unrelated one-argument callbacks into one class: the constructor captures a kind
 * number and two values, and invoke casts those values and the argument to the types that kind
 * expects before acting. Some kinds fill a ScalingLazyList with a header and one row per item.
 * Some push a picked location or time offset into a repository or presenter. Others register a
 * listener, observer or broadcast receiver and return a handle built from it. A kind paired with
 * wrongly typed values fails only when invoke runs, with a ClassCastException.
 */
package app.watchface.ui

import android.app.Activity
import android.content.IntentFilter
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.foundation.lazy.items
import app.broadcast.ReceiverRegistry
import app.tasks.DisposableEffectHandle
import app.effects.ReceiverDisposableHandle
import app.functions.FunctionSwitch
import app.lifecycle.ViewModelObserver
import app.location.LocationResult
import app.locationpicker.LocationPicker
import app.map.ClockTimeOffset
import app.map.overlay.MarkerUpdateJob
import app.map.overlay.WeatherMapPresenter
import app.navigation.RouteListener
import app.place.PlaceViewModel
import app.alerts.PreferencesRepository
import app.radar.layers.ApplyBitmapJob
import app.radar.layers.WatchFaceRenderer
import app.results.SearchResultItem
import app.results.SearchResultsHeader
import app.settings.PreferencesViewModel
import app.tile.EventReceiver
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.activity.ApplicationActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * Single-argument callbacks selected by [kind]; [payload] and [target] hold the captured values.
 */
class ControllerLambda(
    private val payload: Any?,
    private val kind: Int,
    private val target: Any?,
) : (Any?) -> Any? {

    /**
     * Listens for the location permission event and reports it to the given state.
     */
    constructor(state: MutableState<*>) : this(
        "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED",
        12,
        state
    )

    /**
     * Kinds 9 and 11, and any kind not matched by 0 to 11, return a handle object; the others that
     * finish return Unit.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                e.b_2.t(arg)
                // The item is always null at this point, so this path always fails
                throw NullPointerException()
            }
            1 -> {
                val scope = arg as ScalingLazyListScope
                val items = payload as List<Any?>
                val onSelect = target as (Any?) -> Any?
                scope.item { PreferenceListHeader() }
                // The FunctionSwitch instance is passed as the key function, so each row gets its
                // key from it rather than from its position.
                scope.items(items, key = FunctionSwitch(4)) { item ->
                    SelectableListItem(item, onSelect)
                }
                Unit
            }
            2 -> {
                val scope = arg as ScalingLazyListScope
                scope.item { SearchResultsHeader() }
                // The cast accepts a null payload, but the !! then throws, so callers of kind 2
                // must capture a non-null list.
                val chipResults: List<Any?> = (payload as ArrayList<Any?>?)!!
                val viewModel = target as PreferencesViewModel
                scope.items(chipResults) { item ->
                    SearchResultItem(item, viewModel)
                }
                Unit
            }
            3 -> {
                val location = arg as LocationResult
                val picker = payload as LocationPicker
                val activity = target as Activity
                val repository = picker.repository as PreferencesRepository
                val latitude = location.latitude
                val longitude = location.longitude
                Log.d(PreferencesRepository::class.java.name, "customLocation($latitude, $longitude)")
                val current = repository.preferences
                // Writes only when at least one coordinate differs; a result equal to the stored
                // pair skips saving, but the activity is still finished below.
                if (current.latitude != latitude || current.longitude != longitude) {
                    repository.hasChanges = true
                    // The coordinates are applied in two copies, so preferences briefly holds the
                    // new latitude with the old longitude, and only the final copy is saved.
                    val withLatitude = current.copy(latitude = latitude)
                    repository.preferences = withLatitude
                    val updated = withLatitude.copy(longitude = longitude)
                    repository.preferences = updated
                    repository.save(updated)
                }
                activity.finish()
                Unit
            }
            4 -> {
                val timeOffset = arg as ClockTimeOffset
                val viewModel = payload as WeatherMapPresenter
                val onSimulationUpdate = target as (Any?) -> Any?
                viewModel.applyRadarLayer(timeOffset)
                viewModel.applyMapLayer(timeOffset)
                viewModel.applySatelliteLayer(timeOffset)
                viewModel.onUpdate()
                onSimulationUpdate(timeOffset)
                Unit
            }
            5 -> {
                val weatherData = arg as List<*>
                val viewModel = payload as WeatherMapPresenter
                // The marker job runs on the IO dispatcher in the presenter's own scope, with the
                // captured LatLng and the incoming weather list.
                viewModel.coroutineScope.launch(
                    Dispatchers.IO,
                    block = MarkerUpdateJob(viewModel, target as LatLng, weatherData)
                )
                Unit
            }
            6 -> {
                (payload as Z7.d_2).C.removeCallbacks(target as Runnable)
                Unit
            }
            7 -> {
                val owner = (target as h8.b_2).B
                (payload as h8.c_2).f(owner)
                Unit
            }
            8 -> {
                val bitmap = arg as Bitmap?
                val prefsViewModel = target as WatchFaceRenderer
                // A non-null bitmap is applied by a job on the immediate main dispatcher. A null
                // one instead shows the tap-lock hint, marks it shown and requests a redraw, but
                // only if the hint view exists.
                if (bitmap != null) {
                    (payload as CoroutineScope).launch(
                        Dispatchers.Main.immediate,
                        block = ApplyBitmapJob(prefsViewModel, bitmap)
                    )
                } else {
                    val hint = prefsViewModel.tapLockHintView
                    if (hint != null) {
                        prefsViewModel.tapLockHintShown = true
                        hint.visibility = View.VISIBLE
                        prefsViewModel.requestInvalidate()
                    }
                }
                Unit
            }
            9 -> {
                val activity = payload as ApplicationActivity
                val routeState = target as MutableState<*>
                // The listener is added before the handle is built, and the handle receives the
                // same activity and listener.
                val listener = RouteListener(2, routeState)
                activity.addOnNewIntentListener(listener)
                DisposableEffectHandle(activity, 8, listener)
            }
            10 -> {
                val newIndex = arg as Int
                val onDataIndexChanged = payload as (Int) -> Any?
                val dataProvider = target as ITropicalWeatherData
                // The index passed on is offset by the storm track length; for example, a track of
                // 5 points and newIndex 2 yields 7.
                onDataIndexChanged(dataProvider.stormTrack.size + newIndex)
                Unit
            }
            11 -> {
                val lifecycleOwner = payload as LifecycleOwner
                // The observer is added to the owner's lifecycle first, and the returned handle
                // receives the same owner and observer.
                val observer = ViewModelObserver(3, target as PlaceViewModel)
                lifecycleOwner.lifecycle.addObserver(observer)
                DisposableEffectHandle(lifecycleOwner, 9, observer)
            }
            else -> {
                // The secondary constructor reaches this branch with kind 12 and the event action
                // as payload. The receiver is registered for that single action, and the handle
                // wraps the same receiver.
                val action = payload as String
                val currentOnSystemEvent = target as State<*>
                val filter = IntentFilter(action)
                // The target is cast on to MutableState, so a read-only State passed in fails
                // here.
                val receiver = EventReceiver(6, currentOnSystemEvent as MutableState<*>)
                ReceiverRegistry.register(receiver, filter)
                ReceiverDisposableHandle(7, receiver)
            }
        }
    }
}
