/*
 * Composable body that draws either the activity's main chart-preferences screen or its content.
 * Both receive the same state, legend flag, chart index and five click callbacks.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

class WatchFaceChartPreferencesLambda(
    private val activity: WatchFaceChartPreferencesActivity,
    private val preferencesState: MutableState<PreferencesState>,
    private val showLegend: Boolean,
    private val chartIndex: Int,
    private val onPreferencesClick: () -> Unit,
    private val onApplicationClick: () -> Unit,
    private val onGetPremiumClick: () -> Unit,
    private val onLocationsClick: () -> Unit,
    private val onRadarClick: () -> Unit,
    private val changedBits: Int,
    private val caseIndex: Int
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, changed: Int): Unit {
        val default = WatchFaceChartPreferencesActivity.DEFAULT_FLAGS
        // Index 0 selects MainScreen; any other value falls through to MainScreenContent.
        when (caseIndex) {
            0 -> {
                // Flags are built from the captured bits with the lowest bit set, not from the
                // changed argument, so both branches get the same value; for example, 4 becomes 5.
                val flags = updateChangedFlags(changedBits or 1)
                activity.MainScreen(preferencesState, showLegend, chartIndex, onPreferencesClick, onApplicationClick, onGetPremiumClick, onLocationsClick, onRadarClick, composer, flags)
                return Unit
            }
        }

        val flags = updateChangedFlags(changedBits or 1)
        activity.MainScreenContent(preferencesState, showLegend, chartIndex, onPreferencesClick, onApplicationClick, onGetPremiumClick, onLocationsClick, onRadarClick, composer, flags)
        return Unit
    }
}
