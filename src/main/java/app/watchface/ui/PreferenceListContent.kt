package app.watchface.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TouchApp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import app.fires.ComposeSupport
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.ui.RadarUiUtils
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Composable content of the watch face chart preferences; [index] selects either a preference row
 * or the selection list that belongs to it.
 */
class PreferenceListContent(
    val activity: WatchFaceChartPreferencesActivity,
    settingsState: MutableState<ApplicationPreferences>,
    val navController: NavController,
    val index: Int
) : @Composable (Any?) -> Unit {
    /**
     * Exposed as read-only, but built from a MutableState. The selection branches cast it back to
     * MutableState<ApplicationPreferences> so their handlers can write to it. That cast holds only
     * because the constructor accepts nothing but a MutableState.
     */
    val settingsState: State<ApplicationPreferences> = settingsState

    /**
     * [index] is fixed for the life of an instance, so each instance always draws the same item.
     * Rows: 0-3 the hourly face (tap action, period, top and bottom chart), 8-13 the meteogram
     * (tap action, period, charts 1 to 4), 20-23 the radar face (tap action, period, top and
     * bottom chart). Lists: 4-7 the hourly face's, 14-19 the meteogram's, 24-26 and every other
     * index the radar face's. The models are the activity's six option lists: first and third the
     * current-conditions charts, second and fourth the air-quality charts, fifth the period and
     * sixth the tap action.
     */
    @Composable
    override operator fun invoke(o: Any?) {
        val settings = settingsState.value
        when (this.index) {
            // Rows 0–3 use ChartOptionSetter codes 23–26 and rows 8–10 continue with 27–29; the
            // other rows open their route directly.
            0 -> TapActionRow(settings.chartTapAction) { ChartOptionSetter(navController, 23) }
            1 -> ChartRow(R.string.forecast_period, R.drawable.outline_today_24, activity.fifthChartPreference, settings.hourlyForecastPeriod) { ChartOptionSetter(navController, 24) }
            2 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.firstChartPreference, settings.hourlyTopForecastChartType) { ChartOptionSetter(navController, 25) }
            3 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.secondChartPreference, settings.hourlyBottomForecastChartType) { ChartOptionSetter(navController, 26) }
            // ChartTypeChangeHandler codes run 0–9 across list branches 4–7 and 14–19 in that
            // order, 10–12 for 24–26, and 13 in the fallback branch; the premium prompt's
            // PreferenceActions codes run 6–19 in the same order.
            4 -> ChoiceList(activity.fifthChartPreference, settings.hourlyForecastPeriod, 0)
            5 -> ChoiceList(activity.firstChartPreference, settings.hourlyTopForecastChartType, 1)
            6 -> ChoiceList(activity.secondChartPreference, settings.hourlyBottomForecastChartType, 2)
            7 -> ChoiceList(activity.sixthChartPreference, settings.chartTapAction, 3)
            8 -> TapActionRow(settings.chartTapAction) { ChartOptionSetter(navController, 27) }
            9 -> ChartRow(R.string.forecast_period, R.drawable.outline_today_24, activity.fifthChartPreference, settings.meteogramForecastPeriod) { ChartOptionSetter(navController, 28) }
            10 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.firstChartPreference, settings.meteogramForecastChartType1) { ChartOptionSetter(navController, 29) }
            11 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.secondChartPreference, settings.meteogramForecastChartType2) { { navController.navigate("data_type_meteogram_2") } }
            12 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.thirdChartPreference, settings.meteogramForecastChartType3) { { navController.navigate("data_type_meteogram_3") } }
            13 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.fourthChartPreference, settings.meteogramForecastChartType4) { { navController.navigate("data_type_meteogram_4") } }
            14 -> ChoiceList(activity.fifthChartPreference, settings.meteogramForecastPeriod, 4)
            15 -> ChoiceList(activity.firstChartPreference, settings.meteogramForecastChartType1, 5)
            16 -> ChoiceList(activity.secondChartPreference, settings.meteogramForecastChartType2, 6)
            17 -> ChoiceList(activity.thirdChartPreference, settings.meteogramForecastChartType3, 7)
            18 -> ChoiceList(activity.fourthChartPreference, settings.meteogramForecastChartType4, 8)
            19 -> ChoiceList(activity.sixthChartPreference, settings.chartTapAction, 9)
            20 -> TapActionRow(settings.chartTapAction) { { navController.navigate("chart_tap_action") } }
            21 -> ChartRow(R.string.forecast_period, R.drawable.outline_today_24, activity.fifthChartPreference, settings.weatherRadarForecastPeriod) { { navController.navigate("period_weather_radar_forecast") } }
            22 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.firstChartPreference, settings.weatherRadarTopForecastChartType) { { navController.navigate("data_type_top_weather_radar_forecast") } }
            23 -> ChartRow(R.string.weather_complication_data_type, R.drawable.outline_bar_chart_24, activity.secondChartPreference, settings.weatherRadarBottomForecastChartType) { { navController.navigate("data_type_bottom_weather_radar_forecast") } }
            24 -> ChoiceList(activity.fifthChartPreference, settings.weatherRadarForecastPeriod, 10)
            25 -> ChoiceList(activity.firstChartPreference, settings.weatherRadarTopForecastChartType, 11)
            26 -> ChoiceList(activity.secondChartPreference, settings.weatherRadarBottomForecastChartType, 12)
            else -> ChoiceList(activity.sixthChartPreference, settings.chartTapAction, 13)
        }
    }

    /** The tap action row: its label, the chosen action's name and the tap icon. */
    @Composable
    private fun TapActionRow(selected: String, onClick: () -> () -> Any?) {
        // The handler is kept across recompositions and rebuilt only when the nav controller
        // changes.
        val click = remember(navController) { onClick() }
        ComposeSupport.ActionButton(
            text = RadarUiUtils.getStringResource(R.string.chart_tap_action_title),
            secondaryText = ComposeSupport.findValueInDirectory(activity.sixthChartPreference, selected),
            icon = Icons.Outlined.TouchApp,
            onClick = { click() }
        )
    }

    /** A period or chart data row: its label, the chosen option's name and its picture. */
    @Composable
    private fun ChartRow(title: Int, picture: Int, model: PremiumListPreferenceData, selected: String, onClick: () -> () -> Any?) {
        val click = remember(navController) { onClick() }
        ComposeSupport.ActionButton(
            text = RadarUiUtils.getStringResource(title),
            secondaryText = ComposeSupport.findValueInDirectory(model, selected),
            painter = painterResource(picture),
            onClick = { click() }
        )
    }

    /**
     * An option list. A premium option without a subscription raises the premium prompt, which
     * stays up for the life of this entry; its chip starts the purchase.
     */
    @Composable
    private fun ChoiceList(model: PremiumListPreferenceData, selected: String, code: Int) {
        val showPremiumDialog = remember { mutableStateOf(false) }
        val onSelect = remember(settingsState, activity, navController) {
            @Suppress("UNCHECKED_CAST")
            ChartTypeChangeHandler(settingsState as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, code)
        }
        ComposeSupport.DirectoryList(model, selected) { list, key, premium -> onSelect(list, key, premium) }
        if (showPremiumDialog.value) {
            // Premium status is read fresh each time the prompt is composed.
            ComposeSupport.ConfirmButton(settingsState.value.hasSubscription, remember(activity) { PreferenceActions(activity, code + 6) })
        }
    }
}
