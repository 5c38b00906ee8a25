package app.watchface.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

/**
 * Loads the stored preferences and applies them to the activity on the main thread.
 */
class TileChartSettingsCollector(
    private val activity: TileChartPreferencesActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val preferences = activity.preferencesRepository.loadPreferences()
        // Preferences load on the caller's context first. They are then applied on main, and
        // immediate skips re-dispatch if the caller is already there.
        withContext(Dispatchers.Main.immediate, TileChartPreferencesApplier(activity, preferences))
    }
}
