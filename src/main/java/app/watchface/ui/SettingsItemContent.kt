/*
 * Renders a single entry of a settings list, chosen by a fixed section index given at
 * construction. When the list invokes it, a when over the index picks one row, reads the flags
 * that row needs from the current value of the shared preferences state, and builds a click
 * handler from the repository callbacks plus an option number. For sections 1 to 28 that option
 * number is the section minus one, and any index outside 0 to 28 reaches the last branch with
 * option 28. Many rows are enabled only while a parent flag is on: the subscription, the fires
 * switch, storm cells, tropical cyclones or shared ambient.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Update
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.alerts.PreferencesRepository
import app.dialogs.ComposeDialogHost
import app.fires.Caption
import app.fires.SwitchRow
import app.fires.ToggleRow
import app.fires.buttonColors
import app.fires.loadPainter
import app.lazy.ItemContentFunction
import app.lazy.LazyItemScope
import app.math.MathUtils
import app.prefs.PreferencesState

/**
 * Because section is fixed at construction, an instance draws the same row every time it is
 * invoked; showing different rows needs separate instances, which may share the same state and
 * callbacks.
 */
class SettingsItemContent(
    settingsState: MutableState<PreferencesState>,
    private val callbacks: PreferencesRepository,
    private val section: Int,
) : ItemContentFunction {

    /**
     * Every row reads its current flags from this state's value; only section 0 hands the state
     * object itself to its click handler, while all other rows receive just the callbacks and an
     * option number.
     */
    private val settingsState = settingsState

    /**
     * Reading settingsState.value during composition means that, under Compose's snapshot rules,
     * replacing that value recomposes this content and redraws the row with the new flags. The
     * item scope is passed on only to the helper methods used for sections 18 to 28.
     */
    @Composable
    override fun invoke(
        item: LazyItemScope,
    ) {
        // Each section index renders one row of the settings list.
        when (section) {
            // Section 0 is the only row whose handler is PreferencesSectionBuilder, built from the
            // callbacks and the state rather than from an option number; it passes no enabled
            // argument and is always followed by its summary caption.
            0 -> {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    SwitchRow(
                        text = "METAR",
                        checked = settingsState.value.canUseMetar,
                        onClick = PreferencesSectionBuilder(
                            callbacks = callbacks,
                            settingsState = settingsState
                        )
                    )

                    Caption(summary = stringResource(R.string.settings_metar_summary))

                }

            }

            // Section 1 is gated on the subscription: without one the switch is disabled and shows
            // a loaded painter in place of the dialog host icon. Clicks map to option 0.
            1 -> {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    SwitchRow(
                        text = stringResource(R.string.settings_location),
                        enabled = settingsState.value.hasSubscription,
                        checked = settingsState.value.isLiveLocationEnabled,
                        icon = if (settingsState.value.hasSubscription) {
                            // With a subscription the row gets the icon from ComposeDialogHost and
                            // native stays null; without one icon is null and native gets
                            // loadPainter(), so for either value of the flag exactly one image
                            // slot is filled.
                            ComposeDialogHost.icon()
                        } else {
                            null
                        },
                        native = if (!settingsState.value.hasSubscription) {
                            loadPainter()
                        } else {
                            null
                        },
                        subtext = stringResource(R.string.settings_subscription_sub),
                        caption = stringResource(R.string.settings_subscription_summary),
                        onClick = RadarSettingToggle(
                            callbacks = callbacks,
                            option = 0
                        )
                    )

                    // This extra caption is composed only while live location is on, so switching
                    // it off removes the line from the column.
                    if (settingsState.value.isLiveLocationEnabled) {
                        Caption(summary = stringResource(R.string.settings_enabled_caption))
                    }

                }

            }

            // Section 2 toggles the subscription flag itself and passes no enabled argument;
            // sections 1, 4, 5, 11, 13, 15 and 23 read that same flag to enable their controls, so
            // flipping it here changes all of them on the next composition.
            2 -> {

                SwitchRow(
                    text = "Subscription",
                    checked = settingsState.value.hasSubscription,
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 1
                    )
                )

            }

            // Section 3 does not read the subscription flag; its icon comes from MathUtils.icon()
            // and clicks map to option 2.
            3 -> {

                SwitchRow(
                    text = stringResource(R.string.settings_mapPanLock),
                    icon = MathUtils.icon(),
                    checked = settingsState.value.isTapLockEnabled,
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 2
                    )
                )

            }

            // Section 4 follows the same subscription pattern as section 1 but binds
            // appUpdateIntervalHigh and uses option 3.
            4 -> {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    SwitchRow(
                        text = stringResource(R.string.settings_lowBandwidthMode),
                        enabled = settingsState.value.hasSubscription,
                        checked = settingsState.value.appUpdateIntervalHigh,
                        subtext = stringResource(R.string.settings_lowBandwidthMode_subtext),
                        caption = stringResource(R.string.settings_lowBandwidthMode_summary),
                        icon = if (settingsState.value.hasSubscription) {
                            // The Material Update icon is used only with a subscription; the
                            // mirrored test below picks loadPainter() when the flag is false.
                            Icons.Filled.Update
                        } else {
                            null
                        },
                        native = if (!settingsState.value.hasSubscription) {
                            loadPainter()
                        } else {
                            null
                        },
                        onClick = RadarSettingToggle(
                            callbacks = callbacks,
                            option = 3
                        )
                    )


                    // Like section 1, the enabled caption is composed only while
                    // appUpdateIntervalHigh is true.
                    if (settingsState.value.appUpdateIntervalHigh) {
                        Caption(summary = stringResource(R.string.settings_enabled_caption))
                    }

                }

            }

            // Section 5 is the fires switch: its checked flag isFiresEnabled is what enables the
            // five size rows in sections 6 to 10, while this row itself is enabled only with a
            // subscription.
            5 -> {

                SwitchRow(
                    text = stringResource(R.string.settings_showFires),
                    enabled = settingsState.value.hasSubscription,
                    checked = settingsState.value.isFiresEnabled,
                    subtext = stringResource(R.string.settings_subscription_sub),
                    caption = stringResource(R.string.settings_subscription_summary),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 4
                    )
                )

            }

            // Sections 6 to 10 share one layout and differ only in label, size flag, acre range
            // literal and option 5 to 9. The ranges 0 - 999, 1.000 - 9.999, 10.000 - 49.999,
            // 50.000 - 299.999 and 300.000 or more meet end to end, so a fire of 999 acres falls
            // under small and one of 1.000 under medium.
            6 -> {

                // Subtext and caption repeat the same range literal, so changing a size band means
                // editing both strings in the same row.
                SwitchRow(
                    text = "Giant fire",
                    enabled = settingsState.value.isFiresEnabled,
                    checked = settingsState.value.isGiantFiresEnabled,
                    subtext = "300.000 or more (Acres)",
                    caption = "300.000 or more (Acres)",
                    native = painterResource(R.drawable.ic_fire_pit),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 5
                    )
                )

            }

            // The extra large band ends at 299.999, one below where the giant row starts; clicks
            // map to option 6.
            7 -> {

                SwitchRow(
                    text = "Extra large fire",
                    enabled = settingsState.value.isFiresEnabled,
                    checked = settingsState.value.isExtraLargeFiresEnabled,
                    subtext = "50.000 - 299.999 (Acres)",
                    caption = "50.000 - 299.999 (Acres)",
                    native = painterResource(R.drawable.ic_fire_pit),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 6
                    )
                )

            }

            // The large band ends at 49.999, meeting the extra large row's 50.000; clicks map to
            // option 7.
            8 -> {

                SwitchRow(
                    text = "Large fire",
                    enabled = settingsState.value.isFiresEnabled,
                    checked = settingsState.value.isLargeFiresEnabled,
                    subtext = "10.000 - 49.999 (Acres)",
                    caption = "10.000 - 49.999 (Acres)",
                    native = painterResource(R.drawable.ic_fire_pit),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 7
                    )
                )

            }

            // The medium band ends at 9.999, meeting the large row's 10.000; clicks map to option
            // 8.
            9 -> {

                SwitchRow(
                    text = "Medium fire",
                    enabled = settingsState.value.isFiresEnabled,
                    checked = settingsState.value.isMediumFiresEnabled,
                    subtext = "1.000 - 9.999 (Acres)",
                    caption = "1.000 - 9.999 (Acres)",
                    native = painterResource(R.drawable.ic_fire_pit),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 8
                    )
                )

            }

            // The small band starts at 0, so the five rows together cover every size from zero
            // upward; clicks map to option 9.
            10 -> {

                SwitchRow(
                    text = "Small fire",
                    enabled = settingsState.value.isFiresEnabled,
                    checked = settingsState.value.isSmallFiresEnabled,
                    subtext = "0 - 999 (Acres)",
                    caption = "0 - 999 (Acres)",
                    native = painterResource(R.drawable.ic_fire_pit),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 9
                    )
                )

            }

            // Section 11 uses ToggleRow instead of SwitchRow, is enabled only with a subscription,
            // and shows its enabled caption only while canAnimateRadar is on; clicks map to option
            // 10.
            11 -> {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The unnamed nulls fill ToggleRow's parameters by position, which Kotlin
                    // allows after named arguments only while those named ones sit in their own
                    // positions, so adding or reordering ToggleRow parameters changes what these
                    // nulls set.
                    ToggleRow(
                        text = stringResource(R.string.settings_weatherRadarAnimate),
                        checked = settingsState.value.canAnimateRadar,
                        enabled = settingsState.value.hasSubscription,
                        null,
                        null,
                        onClick = RadarSettingToggle(
                            callbacks = callbacks,
                            option = 10
                        ),
                        null
                    )

                    // Composed only while radar animation is on, matching the caption pattern of
                    // sections 1 and 4.
                    if (settingsState.value.canAnimateRadar) {
                        Caption(summary = stringResource(R.string.settings_enabled_caption))
                    }

                }

            }

            // Section 12 passes no enabled argument, so it does not depend on the subscription;
            // clicks map to option 11.
            12 -> {

                SwitchRow(
                    text = stringResource(R.string.settings_forecastChart),
                    checked = settingsState.value.weatherRadarChartEnabled,
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 11
                    ),
                    subtext = stringResource(R.string.settings_toggle_sub),
                    caption = stringResource(R.string.settings_toggle_summary)
                )

            }

            // Section 13 is a value picker rather than a switch: it shows mapZoom, is enabled only
            // with a subscription, and passes changes through option 12, with its labels taken
            // from MapTiming constants.
            13 -> {

                // The picker is bounded to the closed range 5.0 to 15.0, so a stored zoom of 10.0
                // sits at its midpoint; the unnamed null and false fill SelectValueViewHolder's
                // parameters by position.
                SelectValueViewHolder(
                    value = settingsState.value.mapZoom,
                    onTick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 12
                    ),
                    label = MapTiming.ZOOM_SETTING_LABEL,
                    sublabel = MapTiming.ZOOM_SETTING_SUBLABEL,
                    null,
                    enabled = settingsState.value.hasSubscription,
                    valueRange = 5.0f..15.0f,
                    false,
                    colors = buttonColors()
                )

            }

            // Section 14 controls radar in ambient mode, does not read the subscription flag, and
            // maps clicks to option 13.
            14 -> {

                SwitchRow(
                    text = stringResource(R.string.settings_canUseAmbient_title),
                    checked = settingsState.value.canShowRadarInAmbientMode,
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 13
                    ),
                    subtext = stringResource(R.string.settings_toggle_sub),
                    caption = stringResource(R.string.settings_toggle_summary)
                )

            }

            // Section 15 is the storm cell switch: enabled only with a subscription, and its flag
            // isStormCellsEnabled enables every row in sections 16 to 22.
            15 -> {

                SwitchRow(
                    text = stringResource(R.string.settings_showThunderstorms),
                    enabled = settingsState.value.hasSubscription,
                    checked = settingsState.value.isStormCellsEnabled,
                    subtext = stringResource(R.string.settings_subscription_sub),
                    caption = stringResource(R.string.settings_subscription_summary),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 14
                    )
                )

            }

            // Section 16 binds the tornado flag with the twister drawable and is enabled only
            // while storm cells are on; option 15.
            16 -> {

                SwitchRow(
                    text = stringResource(R.string.settings_showTornadoes),
                    enabled = settingsState.value.isStormCellsEnabled,
                    checked = settingsState.value.isStormCellTornadoEnabled,
                    subtext = stringResource(R.string.settings_toggle_sub),
                    caption = stringResource(R.string.settings_toggle_summary),
                    native = painterResource(R.drawable.ic_twister),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 15
                    )
                )

            }

            // Section 17 binds the rotating cell flag with the cyclone drawable, again gated on
            // storm cells; option 16.
            17 -> {

                SwitchRow(
                    text = stringResource(R.string.settings_showMesocyclones),
                    enabled = settingsState.value.isStormCellsEnabled,
                    checked = settingsState.value.isStormCellRotatingEnabled,
                    subtext = stringResource(R.string.settings_toggle_sub),
                    caption = stringResource(R.string.settings_toggle_summary),
                    native = painterResource(R.drawable.ic_cyclone_01),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 16
                    )
                )

            }

            // Sections 18 to 28 delegate to the private composables below, and each still follows
            // the rule that its option number is the section minus one.
            18 -> {

                renderDaylightOption(item)

            }

            19 -> {

                renderNightOption(item)

            }

            20 -> {

                renderEveningOption(item)

            }

            21 -> {

                renderStaleOption(item)

            }

            22 -> {

                renderAlertOption(item)

            }

            23 -> {

                renderSubscriptionOption(item)

            }

            24 -> {

                renderUnitOption(item)

            }

            25 -> {

                renderUpdateOption(item)

            }

            26 -> {

                renderWarningOption(item)

            }

            27 -> {

                renderFireSizeOption(item)

            }

            28 -> {

                renderLocationOption(item)

            }

            else -> {

                // Any section outside 0 to 28, negative values included, lands here; like sections
                // 27 and 28 it is enabled only by canUseSharedAmbient, the flag that section 26
                // toggles, and it maps clicks to option 28.
                SwitchRow(
                    text = stringResource(R.string.settings_alwaysLive),
                    enabled = settingsState.value.canUseSharedAmbient,
                    checked = settingsState.value.sharedAmbientLocationVisible,
                    subtext = stringResource(R.string.settings_toggle_sub),
                    caption = stringResource(R.string.settings_toggle_summary),
                    onClick = RadarSettingToggle(
                        callbacks = callbacks,
                        option = 28
                    )
                )

            }

        }

    }

    /**
     * Draws section 18: the hail flag with its hail drawable, enabled only while storm cells are
     * on, with clicks mapped to option 17.
     */
    @Composable
    private fun renderDaylightOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_display_warningMarkers),
            enabled = settingsState.value.isStormCellsEnabled,
            checked = settingsState.value.isStormCellHailEnabled,
            subtext = stringResource(R.string.settings_toggle_sub),
            caption = stringResource(R.string.settings_toggle_summary),
            native = painterResource(R.drawable.ic_hail_01),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 17
            )
        )

    }

    /**
     * Draws section 19: binds isStormCellThreatEnabled with the small hail drawable, gated on
     * storm cells; option 18.
     */
    @Composable
    private fun renderNightOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_showWarningRoadPaths),
            enabled = settingsState.value.isStormCellsEnabled,
            checked = settingsState.value.isStormCellThreatEnabled,
            subtext = stringResource(R.string.settings_toggle_sub),
            caption = stringResource(R.string.settings_toggle_summary),
            native = painterResource(R.drawable.ic_hail_small),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 18
            )
        )

    }

    /**
     * Draws section 20: binds isStormCellNotThreatEnabled with the second hail drawable, gated on
     * storm cells; option 19.
     */
    @Composable
    private fun renderEveningOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_showCardinalRays),
            enabled = settingsState.value.isStormCellsEnabled,
            checked = settingsState.value.isStormCellNotThreatEnabled,
            subtext = stringResource(R.string.settings_toggle_sub),
            caption = stringResource(R.string.settings_toggle_summary),
            native = painterResource(R.drawable.ic_hail_02),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 19
            )
        )

    }

    /**
     * Draws section 21: binds the movement speed flag, gated on storm cells, and passes no native
     * image; option 20.
     */
    @Composable
    private fun renderStaleOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_showStaleCells),
            enabled = settingsState.value.isStormCellsEnabled,
            checked = settingsState.value.isStormCellMovementSpeedEnabled,
            subtext = stringResource(R.string.settings_toggle_sub),
            caption = stringResource(R.string.settings_toggle_summary),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 20
            )
        )

    }

    /**
     * Draws section 22: the storm cell forecast cone switch, gated on storm cells, with option 21.
     * Unlike sections 1, 4 and 11, its caption below is shown whatever the flag's value.
     */
    @Composable
    private fun renderAlertOption(item: LazyItemScope,) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            SwitchRow(
                text = stringResource(R.string.settings_showForecastCones),
                enabled = settingsState.value.isStormCellsEnabled,
                checked = settingsState.value.isStormCellForecastConeEnabled,
                subtext = stringResource(R.string.settings_toggle_sub),
                caption = stringResource(R.string.settings_toggle_summary),
                onClick = RadarSettingToggle(
                    callbacks = callbacks,
                    option = 21
                )
            )

            Caption(summary = stringResource(R.string.settings_showForecastCones_caption))

        }

    }

    /**
     * Draws section 23: the tropical cyclone switch, enabled only with a subscription; its flag
     * enables sections 24 and 25, and clicks map to option 22.
     */
    @Composable
    private fun renderSubscriptionOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_showTropicalCyclones),
            enabled = settingsState.value.hasSubscription,
            checked = settingsState.value.isTropicalCyclonesEnabled,
            subtext = stringResource(R.string.settings_subscription_sub),
            caption = stringResource(R.string.settings_subscription_summary),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 22
            )
        )

    }

    /**
     * Draws section 24: reuses the forecast cone label from section 22 but binds the tropical
     * cyclone cone flag and is gated on isTropicalCyclonesEnabled; option 23.
     */
    @Composable
    private fun renderUnitOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_showForecastCones),
            enabled = settingsState.value.isTropicalCyclonesEnabled,
            checked = settingsState.value.isTropicalCycloneForecastConeEnabled,
            subtext = stringResource(R.string.settings_subscription_sub),
            caption = stringResource(R.string.settings_subscription_summary),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 23
            )
        )

    }

    /**
     * Draws section 25: the landfall label flag, gated on tropical cyclones; option 24.
     */
    @Composable
    private fun renderUpdateOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_showLandfallLabels),
            enabled = settingsState.value.isTropicalCyclonesEnabled,
            checked = settingsState.value.isTropicalCycloneLabelEnabled,
            subtext = stringResource(R.string.settings_subscription_sub),
            caption = stringResource(R.string.settings_subscription_summary),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 24
            )
        )

    }

    /**
     * Draws section 26: toggles canUseSharedAmbient with no enabled argument, and that flag
     * enables sections 27, 28 and the fallback row; option 25.
     */
    @Composable
    private fun renderWarningOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_showWarnings),
            checked = settingsState.value.canUseSharedAmbient,
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 25
            )
        )

    }

    /**
     * Draws section 27: sharedAmbientForecastVisible, enabled only while shared ambient is on;
     * option 26.
     */
    @Composable
    private fun renderFireSizeOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_forecastChart),
            enabled = settingsState.value.canUseSharedAmbient,
            checked = settingsState.value.sharedAmbientForecastVisible,
            subtext = stringResource(R.string.settings_toggle_sub),
            caption = stringResource(R.string.settings_toggle_summary),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 26
            )
        )

    }

    /**
     * Draws section 28: sharedAmbientWeatherVisible, gated on shared ambient; option 27, one below
     * the fallback row's 28.
     */
    @Composable
    private fun renderLocationOption(item: LazyItemScope,) {

        SwitchRow(
            text = stringResource(R.string.settings_location_marker),
            enabled = settingsState.value.canUseSharedAmbient,
            checked = settingsState.value.sharedAmbientWeatherVisible,
            subtext = stringResource(R.string.settings_toggle_sub),
            caption = stringResource(R.string.settings_toggle_summary),
            onClick = RadarSettingToggle(
                callbacks = callbacks,
                option = 27
            )
        )

    }

}
