/*
 * Renders one switch row of a map-layer settings list for wildfires, storm cells and tropical
 * cyclones, with the row chosen by a fixed integer position. Each time invoke runs, it reads the
 * current WeatherMapPreferences from a Compose State and derives the row's checked and enabled
 * values from its flags. It hands these to the private SwitchRow wrapper, which passes them by
 * position to ComposeSupport.SwitchRow and turns a missing description into an empty string.
 * Toggles go to a MapPreferenceCallback built from the activity, the SettingsWriter and a number
 * for each row. The rows form a hierarchy: each top-level layer switch is enabled by
 * hasSubscription, and the rows beneath it are enabled only while that layer's own flag is on.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Layers
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.fires.ComposeSupport
import app.flow2.SettingsWriter
import app.weather.prefs.WeatherMapPreferences
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Holds what one row needs. index is fixed at construction, so a list shows a different row
 * through each instance. The State is read at composition time rather than copied, so the row
 * follows later preference changes.
 */
class WildfireItemContent(
    val settingsState: State<WeatherMapPreferences>,
    val activity: WeatherMapPreferencesActivity,
    val callbacks: SettingsWriter,
    val index: Int
) {

    /**
     * settingsState.value is read inside this composable, so Compose recomposes the row whenever
     * the State holds a new WeatherMapPreferences and derives checked and enabled again. No local
     * state is kept between compositions.
     */
    @Composable
    operator fun invoke() {
        // Indexes 0 to 18 each pick a specific row. Every other value, including negatives and
        // anything above 18, falls to the else branch, which shows the cyclone label row. Fire and
        // satellite rows sit at 0 to 6, storm cell rows at 7 to 16, and cyclone rows at 17 onward.
        when (index) {
            0 -> {
                // Master fire switch. It is enabled only with a subscription, and its checked
                // value is the same flag that enables indexes 1 to 5 below.
                val isEnabled = settingsState.value.hasSubscription
                val isChecked = settingsState.value.isFiresEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_FIRES_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 0),
                    titleExtra = stringResource(R.string.PREF_SHOW_ADDITIONAL_LAYER_OPTIONS),
                    description = stringResource(R.string.PREF_DISABLED_BECAUSE_NO_ACTIVE_SUBSCRIPTION),
                )
            }
            // The size rows at indexes 1 to 5 are enabled by isFiresEnabled alone, not by
            // hasSubscription, so they follow the master switch. Their acre bands run largest
            // first and adjoin without gaps: 300.000 and up, 50.000 to 299.999, 10.000 to 49.999,
            // 1.000 to 9.999, and 0 to 999.
            1 -> {
                val isEnabled = settingsState.value.isFiresEnabled
                val isChecked = settingsState.value.isGiantFiresEnabled

                // The title and band text here are literal strings rather than stringResource
                // lookups. The same band text is given as both description and titleExtra, so
                // whichever of the two the row shows, it reads the same.
                SwitchRow(
                    title = "Giant fire",
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 1),
                    description = "300.000 or more (Acres)",
                    titleExtra = "300.000 or more (Acres)",
                    icon = painterResource(R.drawable.ic_fire_24dp),
                )
            }
            // Keep the band here adjoining the bands at indexes 1 and 3 if any limit changes, so
            // that no acreage falls between rows.
            2 -> {
                val isEnabled = settingsState.value.isFiresEnabled
                val isChecked = settingsState.value.isExtraLargeFiresEnabled

                SwitchRow(
                    title = "Extra large fire",
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 2),
                    description = "50.000 - 299.999 (Acres)",
                    titleExtra = "50.000 - 299.999 (Acres)",
                    icon = painterResource(R.drawable.ic_fire_24dp),
                )
            }
            3 -> {
                val isEnabled = settingsState.value.isFiresEnabled
                val isChecked = settingsState.value.isLargeFiresEnabled

                SwitchRow(
                    title = "Large fire",
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 3),
                    description = "10.000 - 49.999 (Acres)",
                    titleExtra = "10.000 - 49.999 (Acres)",
                    icon = painterResource(R.drawable.ic_fire_24dp),
                )
            }
            4 -> {
                val isEnabled = settingsState.value.isFiresEnabled
                val isChecked = settingsState.value.isMediumFiresEnabled

                SwitchRow(
                    title = "Medium fire",
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 4),
                    description = "1.000 - 9.999 (Acres)",
                    titleExtra = "1.000 - 9.999 (Acres)",
                    icon = painterResource(R.drawable.ic_fire_24dp),
                )
            }

            // Smallest band. It starts at 0, so together with the other four rows it covers every
            // acreage from zero upward.
            5 -> {
                val isEnabled = settingsState.value.isFiresEnabled
                val isChecked = settingsState.value.isSmallFiresEnabled

                SwitchRow(
                    title = "Small fire",
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 5),
                    description = "0 - 999 (Acres)",
                    titleExtra = "0 - 999 (Acres)",
                    icon = painterResource(R.drawable.ic_fire_24dp),
                )
            }

            // Satellite overlay row. checked mirrors isSatelliteOverlayEnabled, but enabled is
            // fixed to false, so the switch only displays the stored value and cannot be toggled
            // from here. No text lines are passed, so the description reaches
            // ComposeSupport.SwitchRow as an empty string.
            6 -> {
                val isChecked = settingsState.value.isSatelliteOverlayEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_LAYERS_UNDERLYING_SATELLITE_MAP_TITLE),
                    checked = isChecked,
                    enabled = false,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 6),
                    imageVector = Icons.Filled.Layers,
                )
            }

            // Full forecast path row. checked is an exact, case-sensitive string test, so any
            // stormCellForecastPathMode other than "full" shows unchecked. The row is enabled only
            // when both storm cells and the forecast path flag of index 16 are on. Its callback
            // number is 8, while index 8 passes 7, so row and callback numbers differ for these
            // two rows.
            7 -> {
                SwitchRow(
                    title = stringResource(R.string.PREF_DISPLAY_FULL_FORECAST_PATH_TITLE),
                    checked = settingsState.value.stormCellForecastPathMode == "full",
                    enabled = settingsState.value.isStormCellsEnabled && settingsState.value.isStormCellForecastPathEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 8),
                    description = stringResource(R.string.PREF_DISPLAY_FORECAST_PATH_DESC1),
                    titleExtra = stringResource(R.string.PREF_DISPLAY_FORECAST_PATH_DESC2),
                )
            }
            // Storm cell master switch, enabled by hasSubscription. Its flag enables index 7
            // together with index 16's flag, and enables indexes 9 to 16 on its own.
            8 -> {
                val isEnabled = settingsState.value.hasSubscription
                val isChecked = settingsState.value.isStormCellsEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 7),
                    titleExtra = stringResource(R.string.PREF_SHOW_ADDITIONAL_LAYER_OPTIONS),
                    description = stringResource(R.string.PREF_DISABLED_BECAUSE_NO_ACTIVE_SUBSCRIPTION),
                )
            }
            // Indexes 9 to 14 share one pattern. Each is enabled by isStormCellsEnabled, checked
            // by its own storm-cell flag, and shows the same summary and show-alert texts. Each
            // differs only in title, flag, callback number and icon.
            9 -> {
                val isEnabled = settingsState.value.isStormCellsEnabled
                val isChecked = settingsState.value.isStormCellTornadoEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_TORNADOES_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 9),
                    description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                    titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM),
                    icon = painterResource(R.drawable.ic_storm_cloud_24dp)
                )
            }
            // Same gate as index 9. Only the rotating flag, callback number 10 and the axis icon
            // differ.
            10 -> {
                val isEnabled = settingsState.value.isStormCellsEnabled
                val isChecked = settingsState.value.isStormCellRotatingEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_ROTATING_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 10),
                    description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                    titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM),
                    icon = painterResource(R.drawable.ic_axis_24dp)
                )
            }
            // Same gate as index 9. Only the hail flag, callback number 11 and the hail icon
            // differ.
            11 -> {
                val isEnabled = settingsState.value.isStormCellsEnabled
                val isChecked = settingsState.value.isStormCellHailEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_HAIL_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 11),
                    description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                    titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM),
                    icon = painterResource(R.drawable.ic_hail_24dp)
                )
            }
            // Same gate as index 9. Only the threat flag, callback number 12 and the report icon
            // differ.
            12 -> {
                val isEnabled = settingsState.value.isStormCellsEnabled
                val isChecked = settingsState.value.isStormCellThreatEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_THREAT_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 12),
                    description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                    titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM),
                    icon = painterResource(R.drawable.ic_report_24dp)
                )
            }
            // Same gate as index 9. Only the no-threat flag, callback number 13 and the timelapse
            // icon differ.
            13 -> {
                val isEnabled = settingsState.value.isStormCellsEnabled
                val isChecked = settingsState.value.isStormCellNotThreatEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_NO_THREAT_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 13),
                    description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                    titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM),
                    icon = painterResource(R.drawable.ic_timelapse_24dp)
                )
            }
            // No icon or imageVector is passed, so both reach ComposeSupport.SwitchRow as null and
            // this row has no marker.
            14 -> {
                val isEnabled = settingsState.value.isStormCellsEnabled
                val isChecked = settingsState.value.isStormCellMovementSpeedEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_MOVEMENT_SPEED_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 14),
                    description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                    titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM)
                )
            }
            // This is the only row wrapped in a Column, so the cone caption is stacked beneath the
            // switch within this one item.
            15 -> {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val isEnabled = settingsState.value.isStormCellsEnabled
                    val isChecked = settingsState.value.isStormCellForecastConeEnabled

                    SwitchRow(
                        title = stringResource(R.string.PREF_DISPLAY_FORECAST_CONE_TITLE),
                        checked = isChecked,
                        enabled = isEnabled,
                        onCheckedChange = MapPreferenceCallback(activity, callbacks, 15),
                        description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                        titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM)
                    )
                    // The caption is drawn no matter what enabled or checked is, so its text stays
                    // visible while storm cells are off.
                    ComposeSupport.Caption(stringResource(R.string.PREF_DISPLAY_FORECAST_CONE_DESC))
                }
            }
            // Besides its own row, this flag is half of the enabled test at index 7. Turning it
            // off disables the full-path row, while this code leaves stormCellForecastPathMode
            // untouched.
            16 -> {
                val isEnabled = settingsState.value.isStormCellsEnabled
                val isChecked = settingsState.value.isStormCellForecastPathEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_DISPLAY_FORECAST_PATH_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 16),
                    description = stringResource(R.string.PREF_STORM_CELL_ITEM_SUMMARY),
                    titleExtra = stringResource(R.string.PREF_SHOW_ALERT_ITEM)
                )
            }
            // Tropical cyclone master switch, enabled by hasSubscription. Its flag enables index
            // 18 and the else branch.
            17 -> {
                val isEnabled = settingsState.value.hasSubscription
                val isChecked = settingsState.value.isTropicalCyclonesEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_MAP_DATA_NHC_TROPICAL_CYCLONES_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 17),
                    description = stringResource(R.string.PREF_DISABLED_BECAUSE_NO_ACTIVE_SUBSCRIPTION),
                    titleExtra = stringResource(R.string.PREF_SHOW_ADDITIONAL_LAYER_OPTIONS),
                )
            }
            // Reuses the forecast-cone title resource that index 15 also uses. Only the flag read
            // and callback number 18 tell the two rows apart on the code side.
            18 -> {
                val isEnabled = settingsState.value.isTropicalCyclonesEnabled
                val isChecked = settingsState.value.isTropicalCycloneForecastConeEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_DISPLAY_FORECAST_CONE_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 18),
                    description = stringResource(R.string.PREF_DISABLED_BECAUSE_NO_ACTIVE_SUBSCRIPTION),
                    titleExtra = stringResource(R.string.PREF_SHOW_ADDITIONAL_LAYER_OPTIONS),
                )
            }
            else -> {
                // Reached for index 19 and for any index outside 0 to 18, and it always passes
                // callback number 19. So a list longer than twenty positions repeats this label
                // row for each extra index.
                val isEnabled = settingsState.value.isTropicalCyclonesEnabled
                val isChecked = settingsState.value.isTropicalCycloneLabelEnabled

                SwitchRow(
                    title = stringResource(R.string.PREF_SHOW_NHC_TROPICAL_CYCLONE_LABELS_TITLE),
                    checked = isChecked,
                    enabled = isEnabled,
                    onCheckedChange = MapPreferenceCallback(activity, callbacks, 19),
                    description = stringResource(R.string.PREF_DISABLED_BECAUSE_NO_ACTIVE_SUBSCRIPTION),
                    titleExtra = stringResource(R.string.PREF_SHOW_ADDITIONAL_LAYER_OPTIONS),
                )
            }
        }
    }

    /**
     * A row's switch: [titleExtra] is its second line while checked, [description] while not;
     * [icon] or [imageVector] marks the row.
     */
    @Composable
    private fun SwitchRow(
        title: String,
        checked: Boolean,
        enabled: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        titleExtra: String? = null,
        description: String? = null,
        icon: Painter? = null,
        imageVector: ImageVector? = null,
    ) = ComposeSupport.SwitchRow(title, imageVector, icon, checked, enabled, titleExtra, description ?: "", onCheckedChange)
}
