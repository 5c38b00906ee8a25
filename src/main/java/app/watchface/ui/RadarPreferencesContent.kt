/*
 * Renders the radar and chart preference lists, each as a full-size list that the rotating input
 * scrolls through listState. The radar variant reads two states. While loading is true it shows a
 * centred status text. Once loading ends, it builds the list from the loaded radar preferences.
 * The chart variant takes its focus requester from the caller and hands WeatherMapNavBuilder the
 * preferences State itself, together with a navigation controller. In both variants, the item
 * builder is remembered against its inputs, so it is rebuilt only when one of them changes.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import app.compose.focus.FocusSupport
import app.compose.modifier.LayoutModifiers
import app.fires.ComposeSupport
import app.compose.util.ComposeUtils
import app.prefs.ApplicationPreferences
import app.radar.provider.RadarPreferences
import app.weather.util.WeatherUtils
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

@Composable
fun RadarPreferencesContent(
    listState: ScalingLazyListState,
    appPreferences: ApplicationPreferences,
    enabled: Boolean,
    selection: Int,
    onChange: () -> Unit,
    activity: RadarComplicationProviderConfigActivity,
    onConfirm: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenHelp: () -> Unit,
    onDismiss: () -> Unit,
    loadingState: State<Boolean>,
    radarState: State<RadarPreferences?>,
) {
    // The loading flag is checked first, so radarState is not read while it is true.
    if (loadingState.value) {
        Box(LayoutModifiers.fullScreen(), contentAlignment = Alignment.Center) {
            ComposeSupport.StatusText(2131951861)
        }
    } else {
        // If loading has finished but the radar preferences are still null, this branch draws
        // nothing.
        if (radarState.value != null) {
            val radarPreferences = radarState.value!!
            val focusRequester = FocusSupport.rememberActiveFocusRequester()
            val modifier = Modifier.fillMaxSize()
                .rotaryScrollable(WeatherUtils.rotaryScroll(listState), focusRequester, false)
            // Every builder argument is a key, so passing a new lambda instance for any callback
            // rebuilds the item builder on the next recomposition.
            val content = remember(
                appPreferences, enabled, selection, onChange, activity, radarPreferences,
                onConfirm, onOpenSettings, onOpenHelp, onDismiss,
            ) {
                WeatherMapNavBuilder(
                    appPreferences, activity, radarPreferences, enabled, selection, onChange,
                    onConfirm, onOpenSettings, onOpenHelp, onDismiss,
                )
            }
            ComposeUtils.ListContent(modifier, listState, content = content)
        }
    }
}

// kind 0 and 1 pick the list variant built for the chart preferences.
@Composable
fun RadarPreferencesContent(
    listState: ScalingLazyListState,
    focusRequester: FocusRequester,
    preferencesState: State<ApplicationPreferences?>,
    enabled: Boolean,
    selection: Int,
    onChange: () -> Unit,
    activity: WatchFaceChartPreferencesActivity,
    navController: NavHostController,
    onConfirm: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenHelp: () -> Unit,
    onDismiss: () -> Unit,
    kind: Int,
) {
    // Rotary events reach listState only while the caller's focusRequester holds focus.
    val modifier = Modifier.fillMaxSize()
        .rotaryScrollable(WeatherUtils.rotaryScroll(listState), focusRequester, false)
    val content = remember(
        preferencesState, enabled, selection, onChange, activity, navController,
        onConfirm, onOpenSettings, onOpenHelp, onDismiss,
    ) {
        // Kind 0 selects builder variant 2, and any other kind, for example 1, selects variant 3.
        WeatherMapNavBuilder(
            preferencesState, enabled, selection, onChange, activity, navController,
            onConfirm, onOpenSettings, onOpenHelp, onDismiss, if (kind == 0) 2 else 3,
        )
    }
    ComposeUtils.ListContent(modifier, listState, content = content)
}
