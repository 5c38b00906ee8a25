/*
 * Builds one section of a scrollable settings list on the watch by adding items to the
 * ScalingLazyListScope it is invoked with. caseIndex picks the section. Each section starts with a
 * title header, followed by a fixed run of WildfireItemContent rows. Every row gets the same
 * shared preference state, activity and settings writer, and differs only in the integer index
 * passed last. Nothing is stored between calls, so the list content is rebuilt from the
 * constructor arguments on each invocation.
 */
package app.watchface.ui

import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.wear.compose.material.ScalingLazyListScope
import app.fires.ComposeSupport
import app.flow2.SettingsWriter
import app.weather.prefs.WeatherMapPreferences
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * The three collaborators are passed unchanged to every row. caseIndex is read only inside invoke,
 * where 0 and 1 pick their own sections and any other value, including negatives, falls through to
 * the last section.
 */
class MapPreferencesLazyContent(
    private val mapPreferencesState: State<WeatherMapPreferences>,
    private val activity: WeatherMapPreferencesActivity,
    private val mapPreferencesRepository: SettingsWriter,
    private val caseIndex: Int,
) : Function1<ScalingLazyListScope, Unit> {
    /**
     * Items are added in the order of the calls below, so screen order follows source order and
     * not row index.
     */
    override fun invoke(scalingLazyColumn: ScalingLazyListScope): Unit {
        when (caseIndex) {
            0 -> {
                // The header item has no key, so it is identified by its position in the list.
                scalingLazyColumn.item { ComposeSupport.header(stringResource(R.string.PREF_MAP_DATA_FIRES_TITLE)) }
                // Each row's key is its group key. Keep every key distinct in this file and
                // unchanged for a given row, or Compose cannot match the row to its remembered
                // state on recomposition.
                scalingLazyColumn.item(-1642410880) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 0)() }
                scalingLazyColumn.item(-1008111871) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 1)() }
                scalingLazyColumn.item(-373812862) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 2)() }
                scalingLazyColumn.item(260486147) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 3)() }
                scalingLazyColumn.item(894785156) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 4)() }
                scalingLazyColumn.item(1529084165) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 5)() }
            }
            1 -> {
                // The storm-cell section adds ten rows: indices 8 through 16 in order, then 7.
                scalingLazyColumn.item { ComposeSupport.header(stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_TITLE)) }
                scalingLazyColumn.item(-1327157319) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 8)() }
                scalingLazyColumn.item(1225586136) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 9)() }
                scalingLazyColumn.item(-516637705) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 10)() }
                scalingLazyColumn.item(2036105750) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 11)() }
                scalingLazyColumn.item(293881909) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 12)() }
                scalingLazyColumn.item(-1448341932) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 13)() }
                scalingLazyColumn.item(1104401523) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 14)() }
                scalingLazyColumn.item(-637822318) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 15)() }
                scalingLazyColumn.item(1914921137) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 16)() }
                // Index 7 is added after 16, so that row is shown last in this section even though
                // its index is the lowest.
                scalingLazyColumn.item(1483386915) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 7)() }
            }
            else -> {
                // This branch is taken for every caseIndex other than 0 or 1. It adds three rows
                // with indices 17, 18 and 19.
                scalingLazyColumn.item { ComposeSupport.header(stringResource(R.string.PREF_MAP_DATA_NHC_TROPICAL_CYCLONES_TITLE)) }
                scalingLazyColumn.item(1229540913) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 17)() }
                scalingLazyColumn.item(1642447120) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 18)() }
                scalingLazyColumn.item(2055353327) { WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 19)() }
            }
        }
    }
}
