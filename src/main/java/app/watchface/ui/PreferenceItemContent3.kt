/*
 * Draws one preference entry inside a composable list, with caseIndex choosing among eight
 * layouts. Cases 0 to 5 each open one layout node holding a SettingsRow and a caption. Cases 0 to
 * 2 read the state as PreferencesState and append a location note to the caption, while 3 to 5
 * read it as MapPreferencesState and show the description alone. Case 6 draws an action button
 * labelled from the radar provider and layer, and any other index hands the state and click
 * callback to WeatherHelpers.PreferenceStateItem. Every case reads state.value during composition,
 * so a change to it redraws the entry.
 */
package app.watchface.ui

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import app.components.SettingsRow
import app.components.actionButton
import app.components.caption
import app.prefs.PreferencesState
import app.resources.getStringResource
import app.support.WeatherHelpers
import app.ui.buildRadarLayerLabel
import app.weather.prefs.MapPreferencesState
import mobi.cylerix.instaweather.base.R

/**
 * state is typed MutableState<*> so that one class serves both screens, and each read casts it to
 * the type its case expects. A PreferencesState with caseIndex 3 to 6, or a MapPreferencesState
 * with 0 to 2, throws ClassCastException on the first read.
 */
class PreferenceItemContent3(private val caseIndex: Int, private val state: MutableState<*>, private val onClick: () -> Unit) :
    (Any, Composer, Int) -> Unit {
    /**
     * No case reads item; only caseIndex, composer and changedFlags decide what is drawn.
     */
    override fun invoke(item: Any, composer: Composer, changedFlags: Int) {
        when (caseIndex) {
            0 -> {
                // The body is skipped only when changedFlags has 0x10 set and 0x01 clear and the
                // composer reports skipping. For example, 16 gives 16 and may skip, while 17 gives
                // 17 and 0 gives 0, and both always redraw. When it skips, skipToGroupEnd keeps
                // the content emitted last time.
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // layout node wrapping the row and its description
                    val modifier: Modifier = Modifier
                    // The measure policy is rebuilt on every pass from fixed arguments and is
                    // handed over later together with ComposeUiNode.SetMeasurePolicy.
                    val measurePolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    // Nodes can only be emitted through an Applier, so invalidApplier is called
                    // before any node work if the composer's applier is of another kind.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    // On first composition (inserting) a fresh node comes from
                    // ComposeUiNode.Constructor, and on later passes useNode takes the node
                    // already in this slot. The property updates that follow therefore run on both
                    // paths.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    O.e_2.X(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    O.e_2.X(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is remembered in the slot table and applied to the node only on
                    // insertion or when it differs from the stored one. If it is unchanged between
                    // recompositions, apply is not called.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, ComposeUiNode.SetModifier, materialized)
                    // Both the enabled flag and the chart-type flag come from the current
                    // PreferencesState at draw time, so an updated state is shown on the next
                    // recomposition.
                    val enabled = (state.value as PreferencesState).canUseSharedAmbient
                    val title = R.string.lwp_chart_precipitation_forecast_widget.getStringResource(composer)
                    val value: String
                    // A true flag shows the historical label and false shows the forecast label.
                    // Each branch sits in its own replace group with a distinct key, so flipping
                    // the flag swaps the branch's slots instead of reusing the other branch's.
                    if ((state.value as PreferencesState).meteogramForecastChartType1) {
                        composer.startReplaceGroup(-1905536447)
                        value = R.string.weather_hourly_forecast_type_historical.getStringResource(composer)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1905532412)
                        value = R.string.weather_hourly_forecast_type_forecast.getStringResource(composer)
                        composer.endReplaceGroup()
                    }
                    // The constructor's onClick is wired to this row. It is the same callback
                    // every case in this class uses, so the caller decides what a tap does.
                    SettingsRow(title, value, enabled, onClick, null, true, composer, 196608, 16)
                    // The caption joins the general description and the location note with one
                    // space, e.g. "A" and "B" give "A B".
                    caption(
                        R.string.weather_hourly_forecast_type_desc.getStringResource(composer)
                                + " " + R.string.weather_hourly_forecast_type_desc_location.getStringResource(composer),
                        composer, 0
                    )
                    // endNode closes the node opened by startReusableNode. The two must stay
                    // paired on every path, including the replace groups between them.
                    composer.endNode()
                }
            }

            // This has the same layout as case 0, but the title is for tropical cyclones and the
            // value follows isTropicalCyclonesEnabled, reusing the historical and forecast labels.
            1 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // layout node wrapping the row and its description
                    val modifier: Modifier = Modifier
                    val measurePolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    O.e_2.X(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    O.e_2.X(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, ComposeUiNode.SetModifier, materialized)
                    val enabled = (state.value as PreferencesState).canUseSharedAmbient
                    val title = R.string.weather_tropical_cyclones_radar_widget.getStringResource(composer)
                    val value: String
                    // If isTropicalCyclonesEnabled is true the row shows the historical string,
                    // otherwise the forecast string. The two branches keep separate group keys.
                    if ((state.value as PreferencesState).isTropicalCyclonesEnabled) {
                        composer.startReplaceGroup(-1905502879)
                        value = R.string.weather_hourly_forecast_type_historical.getStringResource(composer)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1905498844)
                        value = R.string.weather_hourly_forecast_type_forecast.getStringResource(composer)
                        composer.endReplaceGroup()
                    }
                    SettingsRow(title, value, enabled, onClick, null, true, composer, 196608, 16)
                    // As in case 0, the caption is this row's description followed by a space and
                    // the shared location note.
                    caption(
                        R.string.weather_tropical_cyclones_radar_widget_desc.getStringResource(composer)
                                + " " + R.string.weather_hourly_forecast_type_desc_location.getStringResource(composer),
                        composer, 0
                    )
                    composer.endNode()
                }
            }

            // This is the fire alerts variant of case 0. The value follows isFiresEnabled, and the
            // caption still ends with the location note.
            2 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // layout node wrapping the row and its description
                    val modifier: Modifier = Modifier
                    val measurePolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    O.e_2.X(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    O.e_2.X(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, ComposeUiNode.SetModifier, materialized)
                    val enabled = (state.value as PreferencesState).canUseSharedAmbient
                    val title = R.string.weather_alerts_fires_widget.getStringResource(composer)
                    val value: String
                    // If isFiresEnabled is true the historical label is shown, otherwise the
                    // forecast label, each in its own replace group.
                    if ((state.value as PreferencesState).isFiresEnabled) {
                        composer.startReplaceGroup(-1905472287)
                        value = R.string.weather_hourly_forecast_type_historical.getStringResource(composer)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1905468252)
                        value = R.string.weather_hourly_forecast_type_forecast.getStringResource(composer)
                        composer.endReplaceGroup()
                    }
                    SettingsRow(title, value, enabled, onClick, null, true, composer, 196608, 16)
                    caption(
                        R.string.weather_alerts_fires_widget_desc.getStringResource(composer)
                                + " " + R.string.weather_hourly_forecast_type_desc_location.getStringResource(composer),
                        composer, 0
                    )
                    composer.endNode()
                }
            }

            // From this case through case 6, the state is read as MapPreferencesState, and cases 3
            // to 5 leave the location note out of the caption.
            3 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // layout node wrapping the row and its description
                    val modifier: Modifier = Modifier
                    val measurePolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    O.e_2.X(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    O.e_2.X(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, ComposeUiNode.SetModifier, materialized)
                    // These are the same fields case 0 reads, taken here from MapPreferencesState.
                    // A PreferencesState held by the state makes this cast throw.
                    val enabled = (state.value as MapPreferencesState).canUseSharedAmbient
                    val title = R.string.lwp_chart_precipitation_forecast_widget.getStringResource(composer)
                    val value: String
                    if ((state.value as MapPreferencesState).meteogramForecastChartType1) {
                        composer.startReplaceGroup(-1874058823)
                        value = R.string.weather_hourly_forecast_type_historical.getStringResource(composer)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1874054788)
                        value = R.string.weather_hourly_forecast_type_forecast.getStringResource(composer)
                        composer.endReplaceGroup()
                    }
                    SettingsRow(title, value, enabled, onClick, null, true, composer, 196608, 16)
                    // Only the description is shown. Unlike case 0, no space or location note is
                    // appended.
                    caption(
                        R.string.weather_hourly_forecast_type_desc.getStringResource(composer),
                        composer, 0
                    )
                    composer.endNode()
                }
            }

            // This is the tropical cyclones row for the map state: the title and value logic of
            // case 1 with the caption form of case 3.
            4 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // layout node wrapping the row and its description
                    val modifier: Modifier = Modifier
                    val measurePolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    O.e_2.X(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    O.e_2.X(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, ComposeUiNode.SetModifier, materialized)
                    val enabled = (state.value as MapPreferencesState).canUseSharedAmbient
                    val title = R.string.weather_tropical_cyclones_radar_widget.getStringResource(composer)
                    val value: String
                    // If isTropicalCyclonesEnabled is true the row shows the historical label,
                    // otherwise the forecast label.
                    if ((state.value as MapPreferencesState).isTropicalCyclonesEnabled) {
                        composer.startReplaceGroup(-1874033031)
                        value = R.string.weather_hourly_forecast_type_historical.getStringResource(composer)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1874028996)
                        value = R.string.weather_hourly_forecast_type_forecast.getStringResource(composer)
                        composer.endReplaceGroup()
                    }
                    SettingsRow(title, value, enabled, onClick, null, true, composer, 196608, 16)
                    caption(
                        R.string.weather_tropical_cyclones_radar_widget_desc.getStringResource(composer),
                        composer, 0
                    )
                    composer.endNode()
                }
            }

            // This is the fire alerts row for the map state: case 2's title and flag with a
            // caption that holds only the description.
            5 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // layout node wrapping the row and its description
                    val modifier: Modifier = Modifier
                    val measurePolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    O.e_2.X(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    O.e_2.X(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, ComposeUiNode.SetModifier, materialized)
                    val enabled = (state.value as MapPreferencesState).canUseSharedAmbient
                    val title = R.string.weather_alerts_fires_widget.getStringResource(composer)
                    val value: String
                    if ((state.value as MapPreferencesState).isFiresEnabled) {
                        composer.startReplaceGroup(-1874007975)
                        value = R.string.weather_hourly_forecast_type_historical.getStringResource(composer)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1874003940)
                        value = R.string.weather_hourly_forecast_type_forecast.getStringResource(composer)
                        composer.endReplaceGroup()
                    }
                    SettingsRow(title, value, enabled, onClick, null, true, composer, 196608, 16)
                    // The caption is the fire alerts description alone, with no location note.
                    caption(
                        R.string.weather_alerts_fires_widget_desc.getStringResource(composer),
                        composer, 0
                    )
                    composer.endNode()
                }
            }

            // Case 6 opens no layout node and does not call startReusableNode or endNode. It draws
            // only an action button.
            6 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = R.string.preference_weather_footer_desc.getStringResource(composer)
                    // The Context from LocalContext is the receiver of buildRadarLayerLabel, which
                    // turns radarProvider and radarLayer into the text passed after the title.
                    val context = composer.consume(LocalContext)
                    actionButton(
                        null,
                        title,
                        context.buildRadarLayerLabel(
                            (state.value as MapPreferencesState).radarProvider,
                            (state.value as MapPreferencesState).radarLayer
                        ),
                        false,
                        WeatherHelpers.getLayersIcon(),
                        null,
                        null,
                        onClick,
                        0,
                        false,
                        0.0f,
                        composer,
                        0,
                        0,
                        1897
                    )
                }
            }

            else -> {
                // Any caseIndex outside 0 to 6, including negative values, lands here. The state
                // is passed on without a cast.
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    WeatherHelpers.PreferenceStateItem(state, onClick, composer, 0)
                }
            }
        }
    }
}
