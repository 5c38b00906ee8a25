/*
 * Wraps one of the activity's composable render methods in a (Composer, Int) function so it can be
 * invoked again later with the same state and repository. The action value picks the section, and
 * the stored flags are re-derived on every call.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.alerts.PreferencesRepository
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

// Recomposes one of the activity's preference sections with updated change flags.
class PreferencesActionHandler(
    val activity: PreferencesActivity,
    val preferencesState: O.b0_2,
    val repository: PreferencesRepository,
    val flags: Int,
    val action: Int) : Function2<Composer, Int, Any> {

    override fun invoke(composer: Composer, changed: Int): Any {
        val defaultIndex = PreferencesActivity.DEFAULT_INDEX
        when (action) {
            0 -> {
                // Bit 0 is always forced on before the flags go through the runtime's
                // updateChangedFlags; for example, stored flags 4 become 5.
                activity.renderUnitsPage(
                    preferencesState,
                    repository,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }
            1 -> {
                activity.renderAmbientSection(
                    preferencesState,
                    repository,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }
            else -> {
                // Any action other than 0 or 1 renders the units section.
                activity.renderUnitsSection(
                    preferencesState,
                    repository,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }
        }
        return Unit
    }
}
