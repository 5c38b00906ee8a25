package app.watchface.ui

import androidx.wear.compose.navigation.a
import app.compose.callbacks.ActionCallback
import app.compose.lambda.KeyedComposable
import app.compose.lazy.ScalingLazyListScope
import app.compose.runtime.MutableState
import app.compose.scope.NavController
import app.compose.scope.SwipeDismissNavScope
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

/**
 * The kind value picks one of two roles. Kind 0 builds the navigation graph, and any other kind
 * fills the home preference list.
 */
class TileChartNavGraph(
    private val preferencesState: MutableState,
    private val premiumEnabled: Boolean,
    private val cardIndex: Int,
    private val onPremiumClick: ActionCallback,
    private val activity: TileChartPreferencesActivity,
    private val navController: NavController,
    private val onPreferencesClick: ActionCallback,
    private val onApplicationClick: ActionCallback,
    private val kind: Int,
) : Function1<Any?, Any?> {
    // Kind 0 registers the tile chart routes; any other kind fills the preference list.
    override fun invoke(scope: Any?): Any? {
        when (kind) {
            0 -> {
                // The scope must match the kind. A scope of the wrong type throws
                // ClassCastException here or in the else branch.
                val navScope = scope as SwipeDismissNavScope
                val defaultValue = TileChartPreferencesActivity.defaultValue
                val preferencesContent = TileChartPreferencesContent(
                    preferencesState,
                    premiumEnabled,
                    cardIndex,
                    onPremiumClick,
                    activity,
                    navController,
                    onPreferencesClick,
                    onApplicationClick
                )
                a(navScope, "home", null, KeyedComposable(-1026860656, preferencesContent, true), 6)
                // The routed items use TileChartPreferenceItem kinds 3 to 5, and the list rows
                // below use kinds 0 to 2.
                val periodItem = TileChartPreferenceItem(activity, preferencesState, navController, 3)
                // These route names are the same strings ChartOptionSetter kinds 20 to 22 navigate
                // to. Renaming either side breaks that navigation.
                a(navScope, "period_tile_chart", null, KeyedComposable(436951111, periodItem, true), 6)
                val dataTypeTopItem = TileChartPreferenceItem(activity, preferencesState, navController, 4)
                a(navScope, "data_type_top_tile_chart", null, KeyedComposable(1662616904, dataTypeTopItem, true), 6)
                val dataTypeBottomItem = TileChartPreferenceItem(activity, preferencesState, navController, 5)
                a(navScope, "data_type_bottom_tile_chart", null, KeyedComposable(-1406684599, dataTypeBottomItem, true), 6)
                return Unit
            }
            else -> {
                val lazyScope = scope as ScalingLazyListScope
                // Items appear in the order they are added here, so moving a call reorders the
                // visible list.
                lazyScope.item(PreviewTextStyles.PreviewValue)
                // The premium row appears only without a subscription. The cast fails if the state
                // holds anything other than ApplicationPreferences.
                if (!(preferencesState.value as ApplicationPreferences).hasSubscription) {
                    lazyScope.item(KeyedComposable(1495734436, PreferenceItemContent2(cardIndex, 3, onPremiumClick, premiumEnabled), true))
                }
                lazyScope.item(KeyedComposable(-1651283840, TileChartPreferenceItem(activity, preferencesState, navController, 0), true))
                lazyScope.item(KeyedComposable(1116479361, TileChartPreferenceItem(activity, preferencesState, navController, 1), true))
                lazyScope.item(KeyedComposable(-410724734, TileChartPreferenceItem(activity, preferencesState, navController, 2), true))
                lazyScope.item(PreviewTextStyles.PreviewCaption)
                lazyScope.item(KeyedComposable(829834372, ProviderItemContent(onPreferencesClick, 2), true))
                lazyScope.item(KeyedComposable(-697369723, ProviderItemContent(onApplicationClick, 3), true))
                return Unit
            }
        }
    }
}
