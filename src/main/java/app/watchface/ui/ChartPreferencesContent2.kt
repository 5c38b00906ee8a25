package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.chart.factory.WeatherUtils
import app.animation.ChartDataHolder
import app.lazy.ComposableLambdas
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Chart-based preference destination. Every callback and state passed in is forwarded unchanged to
 * ChartOptionHandler.
 */
class ChartPreferencesContent2(
    private val preferencesState: MutableState<ApplicationPreferences>,
    private val expanded: Boolean,
    private val index: Int,
    private val onCustomClick: () -> Unit,
    private val activity: WatchFaceChartPreferencesActivity,
    private val navController: NavController,
    private val onDetailsClick: () -> Unit,
    private val onNotifyClick: () -> Unit,
    private val onDeleteClick: () -> Unit
) : (NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(navBackStackEntry: NavBackStackEntry, composer: Composer, i: Int) {
        var viewModel = WeatherUtils.rememberViewModel(composer)
        val chartData = ChartDataHolder.remember(composer)
        // The top slot gets ChartAxisContent with 1 and the right slot gets it with 2. Both share
        // the one view model.
        ChartContent(
            modifier = null,
            margins = ComposableDefaults.margins,
            topAxis = ComposableLambdas.rememberLambda(
                -175221706,
                ChartAxisContent(viewModel, 1),
                composer
            ),
            centerAxis = null,
            rightContent = ComposableLambdas.rememberLambda(
                -635438152,
                ChartAxisContent(viewModel, 2),
                composer
            ),
            content = ComposableLambdas.rememberLambda(
                1281937273,
                ChartOptionHandler(
                    viewModel,
                    chartData,
                    this.preferencesState,
                    this.expanded,
                    this.index,
                    this.onCustomClick,
                    this.activity,
                    this.navController,
                    this.onDetailsClick,
                    this.onNotifyClick,
                    this.onDeleteClick
                ),
                composer
            ),
            composer,
            221616,
            9
        )
    }
}
