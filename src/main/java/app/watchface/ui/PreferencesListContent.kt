/*
 * Supplies the composable body for the preferences navigation destinations, choosing one of two
 * screens by mode. Mode 0 starts a launched effect, builds five list preferences from the defaults
 * and lets the activity render them with a change callback bound to the nav controller. Any other
 * mode starts a different effect, builds the radar range preference, turns the stored range index
 * into a label and renders it through ScreenRouter with a listener bound to the activity and nav
 * controller. Each callback is kept in a replace group, so recompositions reuse it until its keys
 * change.
 */
package app.watchface.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

/**
 * Content of the preferences list destinations; [mode] selects between the list of
 * preferences and the single range preference.
 */
class PreferencesListContent(val context: Context, val activity: PreferencesActivity, val state: MutableState<Any>, val owner: NavHostController, val mode: Int) : (NavBackStackEntry, Composer, Int) -> Any? {
    override fun invoke(it: NavBackStackEntry, composer: Composer, changed: Int): Any? {
        val empty = Composer.Empty
        val navController = owner
        val stateHolder = state
        val unit = Unit

        when (mode) {
            0 -> {
                ComposeEffects.launchedEffect(composer, PreferencesListEffect(2, null), unit)
                val list = listOf(
                    PreferenceDefaults.firstListPreference(context),
                    PreferenceDefaults.secondListPreference(context),
                    PreferenceDefaults.thirdListPreference(context),
                    PreferenceDefaults.fourthListPreference(context),
                    PreferenceDefaults.fifthListPreference(context)
                )
                // Remembered callback, recreated when the nav controller changes
                composer.startReplaceGroup(-401656300)
                val ownerChanged = composer.changedInstance(navController)
                var onValueChange = composer.rememberedValue()
                // The remembered value is Composer.Empty on first composition, so the callback is
                // built then or when the nav controller instance changes; otherwise the same
                // instance is reused.
                if (ownerChanged || onValueChange === empty) {
                    onValueChange = ChangeCallback(navController, 0)
                    composer.updateRememberedValue(onValueChange)
                }
                composer.endReplaceGroup()
                activity.renderPreferenceList(stateHolder, list, onValueChange as (Any?) -> Unit, composer, 0)
                return unit
            }
            else -> {
                ComposeEffects.launchedEffect(composer, RangePreferenceEffect(2, null), unit)
                val radarRange = PreferenceDefaults.radarRangePreference(context)
                // The state must hold ApplicationPreferences here, or the cast throws.
                val value = (stateHolder.value as ApplicationPreferences).radarRangeIndex
                // Index 5 to 7 gives "6", 8 to 10 gives "8", 11 to 15 gives "12"; for example,
                // index 9 gives "8", and any other index gives an empty label.
                val label = if (5 <= value && value < 8) "6" else if (8 <= value && value < 11) "8" else if (11 <= value && value < 16) "12" else ""
                // Remembered listener, recreated when the activity or nav controller changes
                composer.startReplaceGroup(-401534528)
                // Using or rather than || runs both checks, so each key is compared on every
                // composition.
                val keysChanged = composer.changedInstance(activity) or composer.changedInstance(navController)
                var onRangeChange = composer.rememberedValue()
                if (keysChanged || onRangeChange === empty) {
                    onRangeChange = PreferenceChangeListener(activity, navController, 3)
                    composer.updateRememberedValue(onRangeChange)
                }
                composer.endReplaceGroup()
                ScreenRouter.listPreferenceItem(radarRange, label, onRangeChange as (Any?, Any?) -> Unit, composer, 8)
                return unit
            }
        }
    }
}
