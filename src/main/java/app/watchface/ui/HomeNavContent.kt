package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Content of a navigation destination of the chart preferences screen; [mode] selects
 * which of the two layouts is built.
 */
class HomeNavContent(
    val state: MutableState<Any>,
    val enabled: Boolean,
    val index: Int,
    val onSelect: () -> Unit,
    val activity: WatchFaceChartPreferencesActivity,
    val owner: NavHostController,
    val onTap: () -> Unit,
    val onDismiss: () -> Unit,
    val onReset: () -> Unit,
    val onChange: () -> Unit,
    val mode: Int
) : (NavBackStackEntry, Composer, Int) -> Any? {
    override fun invoke(it: NavBackStackEntry, composer: Composer, changed: Int): Any? {
        // Mode 0 builds the home layout; any other value builds the chart layout.
        when (mode) {
            0 -> {
                // The applier and theme are read once per composition and shared by every slot
                // lambda of this branch.
                val sectionApplierHome = ActualUtils_androidKt.updateEffectWatchFace(composer)
                val themeHome = ComposeUtils.util(composer)
                // 221616: changed flags, 9: default-argument mask
                Scaffold(
                    null,
                    ComposableDefaults.homeSlot,
                    ComposableLambdas.composableLambda(1878768675, ChartSection(sectionApplierHome, 27), composer),
                    null,
                    ComposableLambdas.composableLambda(-594947419, ChartSection(sectionApplierHome, 28), composer),
                    ComposableLambdas.composableLambda(-1831805466, ChartSeriesContent(sectionApplierHome, themeHome, state, enabled, index, onSelect, activity, owner, onTap, onDismiss, onReset, onChange, 0), composer),
                    composer,
                    221616,
                    9
                )
                // Each slot lambda has its own fixed key; reusing a key across slots or branches
                // would mix up their remembered state.
                return Unit
            }
            else -> {
                val sectionApplierChart = ActualUtils_androidKt.updateEffectWatchFace(composer)
                val themeChart = ComposeUtils.util(composer)
                // Unlike the home branch, this uses the chart slot, puts ChartAxisContent in the
                // fifth slot and passes 1 to ChartSeriesContent.
                Scaffold(
                    null,
                    ComposableDefaults.chartSlot,
                    ComposableLambdas.composableLambda(-469338394, ChartSection(sectionApplierChart, 29), composer),
                    null,
                    ComposableLambdas.composableLambda(1455478564, ChartAxisContent(sectionApplierChart, 0), composer),
                    ComposableLambdas.composableLambda(270403395, ChartSeriesContent(sectionApplierChart, themeChart, state, enabled, index, onSelect, activity, owner, onTap, onDismiss, onReset, onChange, 1), composer),
                    composer,
                    221616,
                    9
                )
                return Unit
            }
        }
    }
}
