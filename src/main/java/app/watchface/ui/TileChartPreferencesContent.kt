package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.animation.ChartDataHolder
import app.chart.factory.WeatherUtils
import app.painter.PainterResources
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

class TileChartPreferencesContent(
    val state: O.b0_2,
    val enabled: Boolean,
    val index: Int,
    val headerContent: Function0<Any>,
    val activity: TileChartPreferencesActivity,
    val layoutScope: e2.z_2,
    val footerContent: Function0<Any>,
    val bodyContent: Function0<Any>) : Function3<NavBackStackEntry, Composer, Int, Any> {

    override fun invoke(scope: NavBackStackEntry, navController: Composer, flags: Int): Any {
        // Both values are read through the same composer that is passed to the scaffold. Both
        // ChartLambda slots and the main content share them.
        val viewModel = WeatherUtils.rememberViewModel(navController)
        val chartTheme = ChartDataHolder.getChartTheme(navController)
        PainterResources.scaffold(
            null,
            PreferencesSlots.defaultContent,
            W.c_2.c(1855448747, ChartLambda(viewModel, 25), navController),
            null,
            W.c_2.c(1025353577, ChartLambda(viewModel, 26), navController),
            W.c_2.c(610305992, TileChartContent(viewModel, chartTheme,
                this.state, this.enabled, this.index, this.headerContent, this.activity, this.layoutScope, this.footerContent, this.bodyContent), navController),
            navController,
            221616,
            9
        )
        return Unit
    }
}
