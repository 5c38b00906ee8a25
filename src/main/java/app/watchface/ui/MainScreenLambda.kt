/*
 * Wraps a call to the activity's ConfigContentScreen as a function of a Composer and an int, with
 * every other argument fixed when the object is built.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity

class MainScreenLambda(
    val activity: WeatherComplicationProviderConfigActivity,
    val selectedTab: Int,
    val appPreferences: ApplicationPreferences,
    val enabled: Boolean,
    val mode: Int,
    val onDataTypeClick: () -> Unit,
    val onPreferencesClick: () -> Unit,
    val onPremiumClick: () -> Unit,
    val onApplicationClick: () -> Unit,
    val changedFlags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        // Forwards each captured value as is, together with the given Composer. The flags passed
        // on are changedFlags with bit 0 set, run through updateChangedFlags.
        activity.ConfigContentScreen(
            selectedTab,
            appPreferences,
            enabled,
            mode,
            onDataTypeClick,
            onPreferencesClick,
            onPremiumClick,
            onApplicationClick,
            p1,
            updateChangedFlags(changedFlags or 1),
        )
    }
}
