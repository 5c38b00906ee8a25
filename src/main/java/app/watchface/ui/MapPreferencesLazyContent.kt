package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.flow2.SettingsWriter
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Builds the content of one lazy preference list. caseIndex picks which of three lists is emitted.
 * Every row gets the same state, activity and writer, so all rows read and write one shared
 * preference state.
 */
class MapPreferencesLazyContent(
    private val mapPreferencesState: MutableState<*>,
    private val activity: WeatherMapPreferencesActivity,
    private val mapPreferencesRepository: SettingsWriter,
    private val caseIndex: Int,
) : Function1<ScalingLazyListScope, Unit> {
    /**
     * Each branch adds a header and then its rows. Rows appear in call order, not index order, so
     * moving a call moves the row on screen.
     */
    override fun invoke(scalingLazyColumn: ScalingLazyListScope): Unit {
        when (caseIndex) {
            0 -> {
                ScalingLazyListScope.item(scalingLazyColumn, RouteConditions.firstListHeader)
                // The first argument of each ComposableLambda is its group key. Keep every key
                // distinct in this file and unchanged for a given row, or Compose cannot match the
                // row to its remembered state on recomposition.
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        -1642410880,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 0),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        -1008111871,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 1),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        -373812862,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 2),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        260486147,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 3),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        894785156,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 4),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        1529084165,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 5),
                        true,
                    ),
                )
            }
            // List 1 shows rows 8 to 16 and then row 7.
            1 -> {
                ScalingLazyListScope.item(scalingLazyColumn, RouteConditions.secondListHeader)
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        -1327157319,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 8),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        1225586136,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 9),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        -516637705,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 10),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        2036105750,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 11),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        293881909,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 12),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        -1448341932,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 13),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        1104401523,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 14),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        -637822318,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 15),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        1914921137,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 16),
                        true,
                    ),
                )
                // Row 7 is added after row 16, so it is the last row of this list even though its
                // index is lower.
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        1483386915,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 7),
                        true,
                    ),
                )
            }
            else -> {
                // Any caseIndex other than 0 or 1, including negative values, falls through to
                // this third list with rows 17 to 19.
                ScalingLazyListScope.item(scalingLazyColumn, RouteConditions.thirdListHeader)
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        1229540913,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 17),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        1642447120,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 18),
                        true,
                    ),
                )
                ScalingLazyListScope.item(
                    scalingLazyColumn,
                    ComposableLambda(
                        2055353327,
                        WildfireItemContent(mapPreferencesState, activity, mapPreferencesRepository, 19),
                        true,
                    ),
                )
            }
        }
    }
}
