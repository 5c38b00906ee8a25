/*
 * Wraps one of three map preference composables of WeatherMapPreferencesActivity, chosen by
 * `selector`, as a two-argument callback. Every call passes the same repository and state, cast
 * back to `O.b0_2`.
 */
package app.watchface.ui

import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity
import repository.MapPreferencesRepository

// Recomposition callbacks of the map preference composables; selector picks the composable.
class MapPreferencesLambda(
    val activity: WeatherMapPreferencesActivity,
    val mapPreferencesRepository: MapPreferencesRepository,
    mapPreferencesState: O.b0_2,
    val changed: Int,
    val selector: Int,
) : (Any?, Any?) -> Any? {
    val mapPreferencesState: O.W0_2 = mapPreferencesState

    override fun invoke(composerArgument: Any?, changedArgument: Any?): Any? {
        val composer = composerArgument as O.r_2
        // Only the `changed` captured at construction feeds the flags, and `changedArgument` is
        // only type-checked.
        changedArgument as Int
        when (selector) {
            0 -> {
                // The lowest bit of `changed` is forced on before `O.e_2.b0`, so `changed` 4
                // becomes 5.
                val flags = O.e_2.b0(changed or 1)
                activity.MapPreferencesContent(mapPreferencesRepository, mapPreferencesState as O.b0_2, composer, flags)
            }
            1 -> {
                val flags = O.e_2.b0(changed or 1)
                activity.MapTypePreferences(mapPreferencesRepository, mapPreferencesState as O.b0_2, composer, flags)
            }
            else -> {
                val flags = O.e_2.b0(changed or 1)
                activity.MapLayerPreferences(mapPreferencesRepository, mapPreferencesState as O.b0_2, composer, flags)
            }
        }
        return Unit
    }
}
