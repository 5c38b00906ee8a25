package app.watchface.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.wear.compose.material.MaterialTheme
import app.prefs.ApplicationPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Suspend function: loads the application preferences from the repository, then switches to the
 * main dispatcher to show the chart screen of the face named [chartKey] with them (the work of
 * WatchFaceChartLaunchCoroutine and WatchFaceChartComposable, composer-level Java left out).
 *
 * @param activity The calling activity (used to access the repository).
 * @param chartKey The watch face whose chart settings are shown.
 */
suspend fun loadChartPreferences(
    activity: WatchFaceChartPreferencesActivity,
    chartKey: String,
) {
    // Load the stored application preferences
    val preferences = activity.repository.load()
    // Preferences are read on the caller's dispatcher; the screen is then set on the main thread,
    // and immediate skips a re-dispatch when already there.
    withContext(Dispatchers.Main.immediate) {
        val preferencesState = mutableStateOf(preferences)
        activity.setContent { MaterialTheme { WatchFaceChartContent(activity, preferencesState, chartKey) } }
        // Each save reaches the screen through the repository's updates, for as long as the
        // activity's scope lives.
        activity.repository.updates.collect { preferencesState.value = it }
    }
}

/**
 * The chart screen of one face: the hourly face's, the meteogram's, or the radar faces' compact one;
 * an unknown name draws nothing. Each face's screen gets its own actions (PreferenceActions 20 to
 * 28, PreferencesClickAction 0 to 3), in the order its screen takes them.
 */
@Composable
fun WatchFaceChartContent(activity: WatchFaceChartPreferencesActivity, chartState: MutableState<ApplicationPreferences>, watchfaceName: String) {
    // The premium row shows whether an offer is running, under the premium title.
    val enabled = activity.billing.hasOffer
    val value = R.string.premium_alert_title
    when (watchfaceName) {
        "HourlyForecastWatchface" -> activity.PreferencesScreen(chartState, enabled, value,
            remember(activity) { { PreferenceActions(activity, 20)() } }, remember(activity) { { PreferenceActions(activity, 29)() } },
            remember(activity) { PreferencesClickAction(activity, 0) }, remember(activity) { PreferencesClickAction(activity, 1) },
            remember(activity) { PreferencesClickAction(activity, 2) })
        "MeteogramWatchface" -> activity.PreferencesScreenAlt(chartState, enabled, value,
            remember(activity) { PreferencesClickAction(activity, 3) }, remember(activity) { { PreferenceActions(activity, 21)() } },
            remember(activity) { { PreferenceActions(activity, 22)() } }, remember(activity) { { PreferenceActions(activity, 23)() } },
            remember(activity) { { PreferenceActions(activity, 24)() } })
        // All five radar variants share one compact screen with actions 25 to 28.
        "WeatherRadarTerrainWatchface", "WeatherRadarWhiteWatchface", "WeatherRadarSatelliteWatchface",
        "WeatherRadarWatchface", "WeatherRadar2Watchface" -> activity.PreferencesScreenCompact(chartState, enabled, value,
            remember(activity) { { PreferenceActions(activity, 25)() } }, remember(activity) { { PreferenceActions(activity, 26)() } },
            remember(activity) { { PreferenceActions(activity, 27)() } }, remember(activity) { { PreferenceActions(activity, 28)() } })
        else -> {}
    }
}
