/*
 * Composable body that renders the activity's shared ambient screen with the captured state, the
 * repository and three click callbacks, forwarding the composer it is invoked with.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.alerts.PreferencesRepository
import androidx.compose.runtime.updateChangedFlags
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

class PreferencesScreenLambda(
    private val activity: PreferencesActivity,
    private val preferencesState: MutableState<PreferencesState>,
    private val repository: PreferencesRepository,
    private val onSharedAmbientPeriodClick: () -> Unit,
    private val onSharedAmbientDataTypeTopClick: () -> Unit,
    private val onSharedAmbientDataTypeBottomClick: () -> Unit,
    private val changedBits: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int): Unit {
        val default = PreferencesActivity.DEFAULT_INDEX
        // The incoming changed argument is ignored; the flags come from the bits captured at
        // construction with the lowest bit set, so 6 becomes 7 and 7 stays 7.
        val flags = updateChangedFlags(changedBits or 1)
        activity.SharedAmbientScreen(preferencesState, repository, onSharedAmbientPeriodClick, onSharedAmbientDataTypeTopClick, onSharedAmbientDataTypeBottomClick, composer, flags)
        return Unit
    }
}
