/*
 * Picks one of eight behaviours by caseIndex, and each one casts the three untyped captures and p1
 * to the types it needs. Case 0 handles a custom METAR switch. Cases 1 to 4 register navigation
 * routes on a NavGraphBuilder for the radar config, weather config, custom location and
 * application activities. Case 5 builds a storm chart view. Case 6 and the else branch add
 * preference rows to a ScalingLazyListScope. What p1 and each capture must be is therefore set
 * only by caseIndex, and a mismatched combination fails with a ClassCastException when invoke
 * reaches the cast.
 */
package app.watchface.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.navigation.composable
import app.alerts.PreferencesRepository
import app.colorstyle.preview.ComponentHolder
import app.compose.scope.NavTypes
import app.compose.scope.RouteArgument
import app.compose.scope.RouteArgumentSpec
import app.core.lists.toSingletonList
import app.fires.StormCellRepository
import app.prefs.ApplicationPreferences
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PremiumListPreferenceData
import app.settings.BitmapCache
import app.settings.MultiTypeHolder
import app.settings.MultiTypeWrapper
import app.settings.TropicalDetailsHolder
import app.support.ForecastHolder
import app.tropical.TropicalWeatherChartView
import app.tropical.WeatherMeasure
import app.tropical.ui.OptionSlotLambda
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity
import mobi.cylerix.instaweather.watchface.activity.ApplicationActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData

/**
 * The constructor stores the captures without checking them. Any caseIndex outside 0 to 6,
 * negative ones included, goes to the else branch.
 */
class ScreenBuilderLambda(
    val firstCapture: Any?,
    val secondCapture: Any?,
    val thirdCapture: Any?,
    val caseIndex: Int,
) : Function1<Any?, Any?> {

    /**
     * Returns Unit for case 0, case 6 and else, and the new view for case 5. For cases 1 to 4 it
     * returns whatever the last composable registration in the branch returns.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // p1 is the new switch value. A null or non-Boolean argument throws here, before
                // any preference is written.
                val checked = p1 as Boolean
                val preferencesRepository = firstCapture as PreferencesRepository
                preferencesRepository.setCustomMetarEnabled(checked)
                // Turning the custom option on also clears the fallback. Turning it off leaves the
                // fallback as it was.
                if (checked) {
                    preferencesRepository.setMetarFallback(false)
                }
                // Reads the current preferences from the captured State. The callback runs only
                // when the option was just turned on and the stored custom code is null or empty.
                if (checked && ((secondCapture as State<*>).value as ApplicationPreferences).customMetarCode.isNullOrEmpty()) {
                    (thirdCapture as () -> Unit).invoke()
                }
                Unit
            }
            // Registers three radar routes. home and radar_layer share RadarConfigRoute with
            // selectors 0 and 1, and radar_range uses DeleteAllItem with selector 1. All three
            // capture the same navController.
            1 -> {
                val navGraph = p1 as NavGraphBuilder
                val activity = firstCapture as RadarComplicationProviderConfigActivity
                val preferences = secondCapture as ApplicationPreferences
                val navController = thirdCapture as NavHostController
                // Each route body is wrapped by composableLambdaInstance with a fixed int key and
                // tracked set to true. The function object built here becomes that route's
                // content.
                navGraph.composable(
                    route = "home",
                    content = composableLambdaInstance(729561609, true, RadarConfigRoute(activity, preferences, navController, 0)),
                )
                navGraph.composable(
                    route = "radar_layer",
                    content = composableLambdaInstance(116036722, true, RadarConfigRoute(activity, preferences, navController, 1)),
                )
                navGraph.composable(
                    route = "radar_range",
                    content = composableLambdaInstance(-910551215, true, DeleteAllItem(activity, 1, navController)),
                )
            }
            // The weather config graph has only two routes. home uses MetarContent with selector
            // 4, and data_type uses DeleteAllItem with selector 2.
            2 -> {
                val navGraph = p1 as NavGraphBuilder
                val activity = firstCapture as WeatherComplicationProviderConfigActivity
                val preferences = secondCapture as ApplicationPreferences
                val navController = thirdCapture as NavHostController
                navGraph.composable(
                    route = "home",
                    content = composableLambdaInstance(-674342163, true, MetarContent(activity, preferences, navController, 4)),
                )
                navGraph.composable(
                    route = "data_type",
                    content = composableLambdaInstance(1179080918, true, DeleteAllItem(activity, 2, navController)),
                )
            }
            3 -> {
                val navGraph = p1 as NavGraphBuilder
                val activity = firstCapture as CustomLocationActivity
                val preferences = secondCapture as ApplicationPreferences
                val navController = thirdCapture as NavHostController
                // A new MetarDao is created and filled on every invocation, before the home route
                // captures it. Each graph build therefore gets its own instance, with the
                // activity's repository and billing and the captured preferences.
                val viewModel = MetarDao()
                viewModel.repository = activity.repository
                viewModel.preferences = preferences
                viewModel.billing = activity.billing
                navGraph.composable(
                    route = "home",
                    content = composableLambdaInstance(576275790, true, MetarContent(viewModel, activity, navController, 5)),
                )
                navGraph.composable(
                    route = "add_custom_location",
                    content = composableLambdaInstance(705027096, true, OptionSlotLambda(activity, navController, 0)),
                )
            }
            // The main application graph has nine routes. Seven of them wrap the one captured
            // MutableState in a holder, so they all read and write the same state object.
            // developer_log_days and developer_log/{day} get only the activity, plus navController
            // for the first.
            4 -> {
                val navGraph = p1 as NavGraphBuilder
                val activity = firstCapture as ApplicationActivity
                val state = secondCapture as MutableState<ApplicationPreferences>
                val navController = thirdCapture as NavHostController
                val billing = activity.billing
                val review = activity.review
                navGraph.composable(
                    route = "home",
                    content = composableLambdaInstance(
                        1937184898, true,
                        MetarContent(ComponentHolder(billing, review, state), activity, navController, 6),
                    ),
                )
                navGraph.composable(
                    route = "premium",
                    content = composableLambdaInstance(-244459724, true, DeleteAllItem(activity, 6, MultiTypeHolder(state))),
                )
                navGraph.composable(
                    route = "forecast",
                    content = composableLambdaInstance(
                        783576946, true,
                        MetarContent(ForecastHolder(activity.billing, state), activity, navController, 7),
                    ),
                )
                navGraph.composable(
                    route = "radar",
                    content = composableLambdaInstance(288589206, true, DeleteAllItem(activity, 8, MultiTypeWrapper(state))),
                )
                navGraph.composable(
                    route = "tropical",
                    content = composableLambdaInstance(
                        -2067286958, true,
                        MetarContent(activity, StormCellRepository(activity.billing, state, activity), navController, 9),
                    ),
                )
                // A single argument built from NavTypes.IntType is attached to this route.
                // developer_log/{day} below is registered with no argument list.
                navGraph.composable(
                    route = "tropical_details/{dataIndex}",
                    arguments = toSingletonList(
                        RouteArgument(RouteArgumentSpec(NavTypes.IntType))
                    ),
                    content = composableLambdaInstance(1786454718, true, DeleteAllItem(activity, 9, TropicalDetailsHolder(state))),
                )
                navGraph.composable(
                    route = "developer_log_days",
                    content = composableLambdaInstance(1620656562, true, OptionSlotLambda(activity, navController, 1)),
                )
                navGraph.composable(
                    route = "developer_log/{day}",
                    content = composableLambdaInstance(1246222942, true, MatrixTransformable(4, activity)),
                )
                navGraph.composable(
                    route = "trial_lock",
                    content = composableLambdaInstance(
                        1374744160, true,
                        MatrixTransformable(
                            9, BitmapCache(activity.billing, state, activity)),
                    ),
                )
            }
            // Builds the chart from optional storm data. dataList holds the track entries first
            // and then the forecast entries, and the two size fields record how many of each there
            // are. For example, 4 track and 3 forecast entries give 7 items: indices 0 to 3 are
            // track and 4 to 6 are forecast. Null data or null lists count as 0, so the list can
            // be empty.
            5 -> {
                val context = p1 as Context
                val preferences = secondCapture as ApplicationPreferences
                val chartType = thirdCapture as WeatherMeasure
                // This cast accepts null, unlike the other casts in this case.
                val data = firstCapture as ITropicalWeatherData?
                val dataList = ArrayList<ITropicalWeatherTrackData>(
                    (data?.stormForecast?.size ?: 0)
                        .plus(data?.stormTrack?.size ?: 0),
                )
                // The track entries must be added before the forecast entries to keep the ordering
                // described above.
                data?.stormTrack?.let { dataList.addAll(it) }
                data?.stormForecast?.let { dataList.addAll(it) }
                // A new view is created with the given Context on every call.
                val view = TropicalWeatherChartView(context)
                view.settings = preferences
                // Movement, pressure and wind use one shared colour value. nowColor and
                // selectedColor share another, since -0x1 and -1 are the same int.
                view.movementColor = -0x7f000001
                view.pressureColor = -0x7f000001
                view.windColor = -0x7f000001
                view.nowColor = -0x1
                view.selectedColor = -1
                view.chartType = chartType
                // These sizes use the same null fallbacks as the list building above, so they
                // match the counts that were added.
                view.forecastDataSize = data?.stormForecast?.size ?: 0
                view.trackDataSize = data?.stormTrack?.size ?: 0
                view.dataProvider = dataList
                view
            }
            // Adds one header item and then one row per entry in holder.names. An empty names list
            // yields only the header. Each row lambda captures the whole names list, the holder,
            // the selected value and a callback that takes two strings.
            6 -> {
                val listScope = p1 as ScalingLazyListScope
                val holder = firstCapture as ListPreferenceData
                val selectedValue = secondCapture as String
                val onValueChange = thirdCapture as Function2<String, String, Unit>
                listScope.item(content = composableLambdaInstance(2140921691, true, MatrixTransformable(10, holder)))
                listScope.items(
                    count = holder.names.size,
                    itemContent = composableLambdaInstance(
                        -2067072317, true,
                        PlaceListItemLambda(holder.names, holder, selectedValue, onValueChange, 4),
                    ),
                )
                Unit
            }
            else -> {
                // Same layout as case 6, for premium list data. It uses selectors 11 and 5, a
                // three-argument callback, and the same row key as case 6.
                val listScope = p1 as ScalingLazyListScope
                val holder = firstCapture as PremiumListPreferenceData
                val key = secondCapture as String
                val callback = thirdCapture as Function3<*, *, *, *>
                listScope.item(content = composableLambdaInstance(-977303047, true, MatrixTransformable(11, holder)))
                listScope.items(
                    count = holder.names.size,
                    itemContent = composableLambdaInstance(
                        -2067072317, true,
                        PlaceListItemLambda(holder.names, holder, key, callback, 5),
                    ),
                )
                Unit
            }
        }
    }
}
