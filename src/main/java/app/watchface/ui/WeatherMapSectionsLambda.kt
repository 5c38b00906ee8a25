/*
 * Navigation destination body that draws the about, help or legal screen, chosen by the case index
 * fixed at construction. The screen receives settings built from the activity and the enabled
 * flag.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class WeatherMapSectionsLambda(
    private val activity: WeatherMapPreferencesActivity,
    private val enabled: Boolean,
    private val preferencesState: MutableState<PreferencesState>,
    private val caseIndex: Int
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(item: NavBackStackEntry, composer: Composer, value: Int): Unit {
        // Built once, before the index is checked, and shared by all three branches.
        val settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)
        when (caseIndex) {
            0 -> {
                activity.AboutScreen(settings, preferencesState, composer, 0)
                return Unit
            }
            1 -> {
                activity.HelpScreen(settings, preferencesState, composer, 0)
                return Unit
            }
        }

        // Any index other than 0 or 1 lands here.
        activity.LegalScreen(settings, preferencesState, composer, 0)
        return Unit
    }
}
