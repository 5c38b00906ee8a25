package app.watchface.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Suspend function: loads the application preferences from the repository, then switches to the
 * main dispatcher to run [WatchFaceChartLaunchCoroutine] with them.
 *
 * @param activity The calling activity (used to access the repository).
 * @param chartKey Value passed on to [WatchFaceChartLaunchCoroutine].
 */
suspend fun loadChartPreferences(
    activity: WatchFaceChartPreferencesActivity,
    chartKey: String,
) {
    // Load the stored application preferences
    val preferences = activity.repository.getPreferences()
    // Preferences are read on the caller's dispatcher; the launch then runs on the main thread,
    // and immediate skips a re-dispatch when already there.
    withContext(Dispatchers.Main.immediate) {
        WatchFaceChartLaunchCoroutine(activity, preferences, chartKey)
    }
}
