/*
 * Draws one of three rotary-scrollable ScalingLazyColumn layouts on one shared listState, chosen
 * by contentType. Case 0 builds a navigation graph from settingsState and the activity. Case 1
 * builds a list from preferences and the dialog callbacks. Any other value builds a feed and adds
 * an hourly forecast view once both forecast lists hold data. Each branch builds its list content
 * inside remember, so it is reused across recompositions until one of that branch's keys changes.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import app.core.lists.HourlyForecastList
import app.rotary.rememberRotaryState
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

/**
 * Which nullable parameters must be supplied depends on contentType. The default branch uses !! on
 * forecastListState and chartDataState, so leaving either null there throws NullPointerException.
 */
@Composable
fun TileChartContent(
    contentType: Int,
    listState: ScalingLazyListState,
    focusRequester: FocusRequester,
    isEnabled: Boolean,
    selectedIndex: Int,
    reloadWeather: () -> Unit,
    settingsState: MutableState<ApplicationPreferences>? = null,
    preferences: ApplicationPreferences? = null,
    title: String? = null,
    openSettings: (() -> Unit)? = null,
    onCloseDialog: (() -> Unit)? = null,
    onSaveDialog: (() -> Unit)? = null,
    activity: TileChartPreferencesActivity? = null,
    navController: e2.z_2? = null,
    dialState: MutableState<*>? = null,
    forecastListState: MutableState<List<*>?>? = null,
    chartDataState: MutableState<List<*>?>? = null
) {
    when (contentType) {
        0 -> {
            // All three branches use the same rotary modifier, so rotary input scrolls the
            // listState that the column displays.
            val modifier = Modifier.fillMaxSize()
                .rotaryScrollable(rememberRotaryState(listState), focusRequester, false)
            // The content is built again only when one of these keys changes; otherwise the
            // remembered content from an earlier composition is reused.
            val content = remember(settingsState, isEnabled, selectedIndex, reloadWeather, activity, navController, openSettings, onCloseDialog) {
                TileChartNavGraph(settingsState, isEnabled, selectedIndex, reloadWeather, activity, navController, openSettings, onCloseDialog, 1)
            }
            ScalingLazyColumn(modifier = modifier, state = listState, content = content)
        }
        1 -> {
            val modifier = Modifier.fillMaxSize()
                .rotaryScrollable(rememberRotaryState(listState), focusRequester, false)
            val content = remember(preferences, isEnabled, selectedIndex, reloadWeather, openSettings, onCloseDialog, onSaveDialog) {
                ScalingListBuilder(preferences, isEnabled, selectedIndex, reloadWeather, openSettings, dialState, onCloseDialog, onSaveDialog)
            }
            ScalingLazyColumn(modifier = modifier, state = listState, content = content)
        }
        else -> {
            // Only this branch tags its column with "test:feed", which lets UI tests find the feed
            // list.
            val modifier = Modifier.testTag("test:feed").fillMaxSize()
                .rotaryScrollable(rememberRotaryState(listState), focusRequester, false)
            val content = remember(title, settingsState, isEnabled, selectedIndex, reloadWeather) {
                ScalingListBuilder(settingsState, title, isEnabled, selectedIndex, reloadWeather, dialState, forecastListState, chartDataState)
            }
            ScalingLazyColumn(modifier = modifier, state = listState, content = content)
            // The forecast overlay is shown only once both lists are loaded
            if (forecastListState!!.value != null && chartDataState!!.value != null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = a0.b_2.H) {
                    // settingsState is dereferenced only inside this check, so the default branch
                    // needs it non-null only once both lists have loaded; forecastFlag is read
                    // from its current value.
                    HourlyForecastList(listState, settingsState!!.value.forecastFlag, forecastListState.value, chartDataState.value)
                }
            }
        }
    }
}
