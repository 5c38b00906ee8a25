/*
 * Renders one piece of the tile chart settings UI as a composable lambda, with the integer kind
 * choosing the piece. Row kinds show the current choice as secondary text and navigate to a route
 * on click. Selection-screen kinds show a DirectoryList bound to the same preference field, plus a
 * confirm button shown only while a local flag, passed to TileChartPreferenceHandler, is true.
 * Values flow from the activity's sections and the shared prefsState into the widgets, and
 * selections flow back through that handler.
 */
package app.watchface.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import app.fires.ComposeSupport
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity
import app.prefs.ApplicationPreferences
import app.ui.RadarUiUtils

/**
 * Tile chart preference content. Kinds 0-2 draw the list rows, kinds 3-5 draw the
 * matching selection screens.
 */
internal class TileChartPreferenceItem(
    val activity: TileChartPreferencesActivity,
    val prefsState: MutableState<ApplicationPreferences>,
    val navigator: NavController,
    val kind: Int
) : @Composable (Any?) -> Unit {
    /**
     * Kinds 0-2 and 3-5 are paired by data source: 0 and 3 use footerSection with
     * tileChartForecastPeriod, 1 and 4 use headerSection with tileChartTopForecastChartType, 2 and 5
     * use chartSection with tileChartBottomForecastChartType.
     */
    @Composable
    override fun invoke(argument: Any?) {
        // Kinds 0 to 4 are matched exactly; any other kind, including negatives or values above 5,
        // draws the bottom chart selection screen through the final branch.
        when (kind) {
            0 -> {
                // The stored preference is resolved against the section's entries to give the text
                // under the row title. Because prefsState.value is read during composition,
                // replacing the preferences object recomposes this row and updates the label.
                val selectedValue = ComposeSupport.findValueInDirectory(
                    activity.footerSection.value,
                    prefsState.value.tileChartForecastPeriod
                )
                // The click lambda is remembered with navigator as its key, so recompositions
                // reuse one instance and only a new NavController creates another. The route must
                // be a destination in that navigator's graph, or navigate throws.
                ComposeSupport.ActionButton(
                    text = RadarUiUtils.getStringResource(R.string.forecast_period),
                    secondaryText = selectedValue,
                    painter = painterResource(R.drawable.outline_today_24),
                    onClick = remember(navigator) { { navigator.navigate("period_tile_chart") } }
                )
            }

            1 -> {
                val selectedValue = ComposeSupport.findValueInDirectory(
                    activity.headerSection.value,
                    prefsState.value.tileChartTopForecastChartType
                )
                ComposeSupport.ActionButton(
                    text = RadarUiUtils.getStringResource(R.string.forecast_chart_type),
                    secondaryText = selectedValue,
                    painter = painterResource(R.drawable.outline_bar_chart_24),
                    onClick = remember(navigator) { { navigator.navigate("data_type_top_tile_chart") } }
                )
            }

            2 -> {
                val selectedValue = ComposeSupport.findValueInDirectory(
                    activity.chartSection.value,
                    prefsState.value.tileChartBottomForecastChartType
                )
                // Rows 1 and 2 share the same title and icon, so only their secondary text and
                // route tell top and bottom chart apart.
                ComposeSupport.ActionButton(
                    text = RadarUiUtils.getStringResource(R.string.forecast_chart_type),
                    secondaryText = selectedValue,
                    painter = painterResource(R.drawable.outline_bar_chart_24),
                    onClick = remember(navigator) { { navigator.navigate("data_type_bottom_tile_chart") } }
                )
            }

            3 -> {
                // The flag starts false and survives recomposition through remember; if this
                // content leaves the composition, it restarts at false and the confirm button is
                // hidden again.
                val confirmationState = remember { mutableStateOf(false) }
                // The handler is remembered on prefsState, activity and navigator but not on the
                // flag; the flag object is itself remembered and stays the same for this call
                // site. The trailing integer is offset from the branch's kind: kind 3 passes 0,
                // kind 4 passes 1, kind 5 passes 2.
                ComposeSupport.DirectoryList(
                    section = activity.footerSection.value,
                    selectedValue = prefsState.value.tileChartForecastPeriod,
                    onSelectionChanged = remember(
                        prefsState,
                        activity,
                        navigator
                    ) { TileChartPreferenceHandler(prefsState, activity, navigator, confirmationState, 0) }
                )
                if (confirmationState.value) {
                    // Unlike the handler, the action object receives the branch's own kind number,
                    // here 3, and hasSubscription is read from the current preferences on each
                    // recomposition.
                    ComposeSupport.ConfirmButton(prefsState.value.hasSubscription, remember(activity) {
                        TileChartPreferenceActions(
                            activity,
                            3
                        )
                    })
                }
            }

            4 -> {
                val confirmationState = remember { mutableStateOf(false) }
                ComposeSupport.DirectoryList(
                    section = activity.headerSection.value,
                    selectedValue = prefsState.value.tileChartTopForecastChartType,
                    onSelectionChanged = remember(
                        prefsState,
                        activity,
                        navigator
                    ) { TileChartPreferenceHandler(prefsState, activity, navigator, confirmationState, 1) }
                )
                if (confirmationState.value) {
                    ComposeSupport.ConfirmButton(prefsState.value.hasSubscription, remember(activity) {
                        TileChartPreferenceActions(
                            activity,
                            4
                        )
                    })
                }
            }

            else -> {
                val confirmationState = remember { mutableStateOf(false) }
                ComposeSupport.DirectoryList(
                    section = activity.chartSection.value,
                    selectedValue = prefsState.value.tileChartBottomForecastChartType,
                    onSelectionChanged = remember(
                        prefsState,
                        activity,
                        navigator
                    ) { TileChartPreferenceHandler(prefsState, activity, navigator, confirmationState, 2) }
                )
                if (confirmationState.value) {
                    ComposeSupport.ConfirmButton(prefsState.value.hasSubscription, remember(activity) {
                        TileChartPreferenceActions(
                            activity,
                            5
                        )
                    })
                }
            }
        }
    }
}
