/*
 * Supplies builder bodies for Wear Compose screens, with caseIndex picking what p1 is and which
 * captured fields are read. Cases 0, 2, 3 and 4 fill a ScalingLazyListScope with a header item
 * followed by one item per entry of a list. Those entries come from providers, fire places, storm
 * cells, or a tropical system's storm forecast. Case 1 registers every preferences destination on
 * a NavGraphBuilder, each with its own route lambda sharing the activity, home state and nav
 * controller. The last case registers a lifecycle observer and component callbacks for a map view
 * and returns a value built from them. Four untyped fields are reused per case, and each branch
 * casts them back to the types it expects.
 */
package app.watchface.ui

import android.content.Context
import android.location.Location
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.navigation.composable
import app.common.KeySelectorLambda
import app.placelist.FirePlaceListComposables
import app.placelist.StormCellPlaceListComposables
import app.prefs.ApplicationPreferences
import app.tropical.ui.CyclonePlaceItemContent
import java.util.ArrayList
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * invoke returns Unit for the list and navigation cases. Only the final case returns something
 * else.
 */
class ScreenBuilderLambda2 : Function1<Any?, Any?> {
    /**
     * Cases 0 to 4 have dedicated branches. Any other value reaches the map view branch.
     */
    @JvmField val caseIndex: Int
    /**
     * Depending on the case, this is the provider list, the nav controller, a place list, the
     * tropical weather data or the map view.
     */
    @JvmField val data: Any?
    @JvmField val activity: Any?
    @JvmField val preferencesState: Any?
    @JvmField val extra: Any?

    constructor(data: Any?, activity: Any?, preferencesState: Any?, extra: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.data = data
        this.activity = activity
        this.preferencesState = preferencesState
        this.extra = extra
    }

    /**
     * Always builds a case 1 instance. The nav controller is stored in data and the context in
     * extra, which is where the navigation branch looks for them.
     */
    constructor(
        activity: PreferencesActivity,
        preferencesState: MutableState<*>,
        navController: NavHostController,
        context: Context
    ) {
        this.caseIndex = 1
        this.activity = activity
        this.preferencesState = preferencesState
        this.data = navController
        this.extra = context
    }

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val scope = p1 as ScalingLazyListScope
                val providers = data as List<*>
                val preferencesActivity = activity as PreferencesActivity
                val state = preferencesState as MutableState<*>
                val onSelectPreference = extra as Function1<Any?, Unit>

                // The header is added first, so it occupies index 0 and every provider item
                // follows it.
                scope.item(content = PreferencesComposables.header)

                val keySelector = KeySelectorLambda(6)
                val size = providers.size
                // Only this list passes a key function, so provider items get stable keys from
                // IndexedKeyLambda. The place lists below pass null, which leaves their items
                // keyed by position.
                val itemKey = IndexedKeyLambda(keySelector, providers, 2)
                // Each item is rendered with the provider list, activity, state and selection
                // callback. The callback's parameter type is erased, so the cast above is not
                // checked against its real signature.
                val itemContent = PlaceListItemLambda(providers, preferencesActivity, state, onSelectPreference, 0)
                scope.items(size, itemKey, composableLambdaInstance(1819294214, true, itemContent))

                return Unit
            }

            1 -> {
                val builder = p1 as NavGraphBuilder
                val preferencesActivity = activity as PreferencesActivity
                val home = preferencesState as MutableState<*>
                val navController = data as NavHostController
                val context = extra as Context

                // Route strings are the identifiers of the destinations; any navigate call must
                // use exactly the same text to reach them. Every destination shares the same
                // activity, home state and nav controller.
                builder.composable(
                    "home",
                    content = composableLambdaInstance(
                        86426766,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 6)
                    )
                )

                builder.composable(
                    "weather_provider",
                    content = composableLambdaInstance(
                        -1936832827,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 7)
                    )
                )

                builder.composable(
                    "radar_provider",
                    content = composableLambdaInstance(
                        2027686982,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 8)
                    )
                )

                // units and radar_range are the only routes built with ContextRouteLambda, which
                // also receives the context captured in extra.
                builder.composable(
                    "units",
                    content = composableLambdaInstance(
                        1697239495,
                        true,
                        ContextRouteLambda(context, preferencesActivity, home, navController, 0)
                    )
                )

                // {key} is a path argument, so a route such as unit_details/x matches this
                // destination with key set to x.
                builder.composable(
                    "unit_details/{key}",
                    content = composableLambdaInstance(
                        1366792008,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 9)
                    )
                )

                builder.composable(
                    "radar",
                    content = composableLambdaInstance(
                        1036344521,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 10)
                    )
                )

                builder.composable(
                    "radar_range",
                    content = composableLambdaInstance(
                        705897034,
                        true,
                        ContextRouteLambda(context, preferencesActivity, home, navController, 1)
                    )
                )

                builder.composable(
                    "radar_layer",
                    content = composableLambdaInstance(
                        375449547,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 11)
                    )
                )

                builder.composable(
                    "notifications",
                    content = composableLambdaInstance(
                        45002060,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 12)
                    )
                )

                // This destination is built from the activity and nav controller alone, without
                // the home state.
                builder.composable(
                    "custom_metar",
                    content = composableLambdaInstance(
                        -285445427,
                        true,
                        ActivityRouteLambda(preferencesActivity, 0, navController)
                    )
                )

                builder.composable(
                    "full_hour_notifications",
                    content = composableLambdaInstance(
                        -1906905653,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 0)
                    )
                )

                builder.composable(
                    "shared_ambient",
                    content = composableLambdaInstance(
                        2057614156,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 1)
                    )
                )

                builder.composable(
                    "shared_ambient_period",
                    content = composableLambdaInstance(
                        1727166669,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 2)
                    )
                )

                builder.composable(
                    "shared_ambient_data_type_top",
                    content = composableLambdaInstance(
                        1396719182,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 3)
                    )
                )

                builder.composable(
                    "shared_ambient_data_type_bottom",
                    content = composableLambdaInstance(
                        1066271695,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 4)
                    )
                )

                builder.composable(
                    "wind_indicator",
                    content = composableLambdaInstance(
                        735824208,
                        true,
                        PreferencesRouteLambda(preferencesActivity, home, navController, 5)
                    )
                )

                // The three place-list routes get the activity and home state but no nav
                // controller. They differ only in the index 1, 2 or 3 given to
                // PlaceListRouteLambda.
                builder.composable(
                    "radar_storm_cells",
                    content = composableLambdaInstance(
                        405376721,
                        true,
                        PlaceListRouteLambda(preferencesActivity, home, 1)
                    )
                )

                builder.composable(
                    "radar_fires",
                    content = composableLambdaInstance(
                        74929234,
                        true,
                        PlaceListRouteLambda(preferencesActivity, home, 2)
                    )
                )

                builder.composable(
                    "radar_tropical_cyclones",
                    content = composableLambdaInstance(
                        -255518253,
                        true,
                        PlaceListRouteLambda(preferencesActivity, home, 3)
                    )
                )

                // The subscription destination captures only the activity.
                builder.composable(
                    "subscription_dialog",
                    content = composableLambdaInstance(
                        -585965740,
                        true,
                        CapturedContentLambda(0, preferencesActivity)
                    )
                )

                return Unit
            }

            2 -> {
                val scope = p1 as ScalingLazyListScope
                // The list must be a java.util.ArrayList, not just any List. Its size is taken
                // once, when the scope is built.
                val list = data as ArrayList<*>
                val fireActivity = activity as FirePlaceListActivity
                val appPreferences = preferencesState as ApplicationPreferences
                val myLocation = extra as Location

                scope.item(content = FirePlaceListComposables.header)

                val size = list.size
                // The index 1 selects the fire-place rendering in PlaceListItemLambda. Each item
                // sees the whole list, the activity, the preferences and the current location.
                val itemContent = PlaceListItemLambda(list, fireActivity, appPreferences, myLocation, 1)
                scope.items(size, null, composableLambdaInstance(1819294214, true, itemContent))

                return Unit
            }

            3 -> {
                val scope = p1 as ScalingLazyListScope
                val list = data as ArrayList<*>
                val stormCellActivity = activity as StormCellPlaceListActivity
                val appPreferences = preferencesState as ApplicationPreferences
                val myLocation = extra as Location

                scope.item(content = StormCellPlaceListComposables.header)

                val size = list.size
                // Same layout as the fire list, with index 2 selecting the storm-cell rendering.
                val itemContent = PlaceListItemLambda(list, stormCellActivity, appPreferences, myLocation, 2)
                scope.items(size, null, composableLambdaInstance(1819294214, true, itemContent))

                return Unit
            }

            4 -> {
                val scope = p1 as ScalingLazyListScope
                val weatherData = data as ITropicalWeatherData
                val cycloneActivity = activity as TropicalCyclonePlaceListActivity
                val appPreferences = preferencesState as ApplicationPreferences
                val myLocation = extra as Location

                // The first item is built from the weather data alone. The second also gets the
                // activity, preferences and location.
                scope.item(
                    content = composableLambdaInstance(
                        -981598943,
                        true,
                        CapturedContentLambda(2, weatherData)
                    )
                )

                scope.item(
                    content = composableLambdaInstance(
                        2018659800,
                        true,
                        CyclonePlaceItemContent(
                            cycloneActivity,
                            appPreferences,
                            myLocation,
                            weatherData
                        )
                    )
                )

                val stormForecast = weatherData.getStormForecast()

                // With a null forecast the list has just the two items above. A forecast of 3
                // entries gives 5 items in total.
                if (stormForecast != null) {
                    val size = stormForecast.size
                    // Index 3 selects the forecast rendering. Each entry is rendered with the
                    // activity, preferences and location as well.
                    val itemContent = PlaceListItemLambda(stormForecast, cycloneActivity, appPreferences, myLocation, 3)
                    scope.items(size, null, composableLambdaInstance(1819294214, true, itemContent))
                }

                return Unit
            }

            else -> {
                // The map view must be an L4.j_2, and the activity field carries a MutableState
                // here.
                val mapView = data as L4.j_2
                val previousState = activity as MutableState<*>
                val lifecycle = preferencesState as Lifecycle
                val context = extra as Context

                val lifecycleObserver = e.g_2(previousState, mapView, 1)
                val componentCallbacks = h7.n_2(mapView)
                // Both registrations happen before the return value is built. That value receives
                // the same lifecycle, observer, context and callbacks that were registered, so
                // they remain reachable after this call.
                lifecycle.addObserver(lifecycleObserver)
                context.registerComponentCallbacks(componentCallbacks)
                return h7.l(lifecycle, lifecycleObserver, context, componentCallbacks)
            }
        }
    }
}
