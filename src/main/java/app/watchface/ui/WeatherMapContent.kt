/*
 * Hosts the weather map settings screens inside a Material theme. It observes two preference
 * flows, the general one and the map one, only while the lifecycle is active. It exposes them as
 * State objects, seeded with the initial values passed in, to a navigation graph that starts at
 * the home destination.
 */
package app.watchface.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import app.prefs.ApplicationPreferences
import androidx.wear.compose.material.MaterialTheme
import app.weather.prefs.WeatherMapPreferences
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

@Composable
fun WeatherMapContent(
    activity: WeatherMapPreferencesActivity,
    isWatchFace: Boolean,
    initialValue: ApplicationPreferences,
    secondaryInitialValue: WeatherMapPreferences,
) {
    MaterialTheme {
        val lifecycleOwner = LocalLifecycleOwner.current
        val updates = activity.preferencesRepository.updates
        // The map preferences come from the watch face or the app repository.
        val mapUpdates = if (isWatchFace) {
            activity.mapWatchFacePreferencesRepository.updates
        } else {
            activity.mapAppPreferencesRepository.eventFlow
        }
        // flowWithLifecycle suspends collection while the lifecycle is below STARTED. Remembering
        // the result keeps recomposition from creating a new flow and restarting collection.
        val lifecycleUpdates = remember(updates, lifecycleOwner) {
            updates.flowWithLifecycle(lifecycleOwner.lifecycle)
        }
        val lifecycleMapUpdates = remember(mapUpdates, lifecycleOwner) {
            mapUpdates.flowWithLifecycle(lifecycleOwner.lifecycle)
        }
        // Until a flow emits, its State holds the initial value supplied by the caller.
        val preferencesState = lifecycleUpdates.collectAsState(initialValue)
        val mapPreferencesState = lifecycleMapUpdates.collectAsState(secondaryInitialValue)
        val navController = rememberSwipeDismissableNavController()
        // The graph receives the State objects rather than their values, so preference changes
        // reach the screens without rebuilding the graph.
        val navGraph = remember(activity, isWatchFace, preferencesState, mapPreferencesState, navController) {
            WeatherMapNavBuilder(activity, isWatchFace, preferencesState, mapPreferencesState, navController)
        }
        // Swipe gestures are disabled, so moving away from a destination depends on navController
        // calls.
        SwipeDismissableNavHost(
            navController = navController,
            startDestination = "home",
            userSwipeEnabled = false,
            builder = navGraph,
        )
    }
}
