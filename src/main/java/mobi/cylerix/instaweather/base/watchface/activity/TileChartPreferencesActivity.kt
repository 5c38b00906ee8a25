/*
 * Settings screen for the chart tile. onCreate fills the repository and billing fields from the
 * app component, then in a lifecycle coroutine loads the preferences into a state and reads
 * billing.hasOffer before it sets the content. That content is a swipe-to-dismiss nav host
 * starting at "home", with TileChartNavGraph as its graph, and the click callbacks build
 * TileChartPreferenceActions with fixed indexes. When the activity was opened from a tile click,
 * onDestroy asks ByssTileService to refresh.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import app.activity.EdgeActivity
import dagger.hilt.android.AndroidEntryPoint
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.di.AppModule
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences as AppPreferences
import app.watchface.ui.TileChartNavGraph
import app.watchface.ui.TileChartPreferenceActions
import dagger.hilt.internal.GeneratedComponentManager
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.tile.ByssTileService

@AndroidEntryPoint
class TileChartPreferencesActivity : EdgeActivity() {

    /**
     * Both fields are filled by hand in onCreate before super.onCreate.
     */
    @Inject
    lateinit var repository: PreferencesRepository

    @Inject
    lateinit var billing: SubscriptionManager

    /**
     * Nothing runs until first access; the action's result must be a PremiumListPreferenceData, or
     * the cast throws ClassCastException.
     */
    val headerSection: Lazy<PremiumListPreferenceData> = lazy { TileChartPreferenceActions(this, 0)() as PremiumListPreferenceData }
    val chartSection: Lazy<PremiumListPreferenceData> = lazy { TileChartPreferenceActions(this, 1)() as PremiumListPreferenceData }
    val footerSection: Lazy<PremiumListPreferenceData> = lazy { TileChartPreferenceActions(this, 2)() as PremiumListPreferenceData }

    override fun onCreate(savedInstanceState: Bundle?) {
        // What Hilt's generated base does before onCreate: the app's component fills the fields.
        val appModule = (application as GeneratedComponentManager<*>).generatedComponent() as AppModule
        repository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        billing = appModule.subscriptionManagerProvider.get() as SubscriptionManager
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Holding the loaded preferences in a state lets the nav screens that change it
            // recompose.
            val preferencesState = mutableStateOf(repository.load())
            // Read once here; a later change to hasOffer does not reach content that is already
            // set.
            val isPremium = billing.hasOffer
            // The content is set only after load returns, so the window stays empty until then.
            setContent {
                PreferencesContent(
                    requestedHomeFocus = isPremium,
                    requestedHeaderFocus = R.string.premium_alert_title,
                    preferencesState = preferencesState,
                    onPreferencesClick = { TileChartPreferenceActions(this@TileChartPreferencesActivity, 6)() },
                    onApplicationClick = { TileChartPreferenceActions(this@TileChartPreferencesActivity, 7)() },
                    onPremiumClick = { TileChartPreferenceActions(this@TileChartPreferencesActivity, 8)() },
                )
            }
        }
    }

    override fun onDestroy() {
        with(intent) {
            // Only launches from a tile carry the clickable id extra, so other entry points skip
            // the refresh.
            if (this != null && hasExtra("androidx.wear.tiles.extra.CLICKABLE_ID")) {
                with(applicationContext) {
                    ByssTileService.requestRefresh(this)
                }
            }
        }
        super.onDestroy()
    }

    @Composable
    fun PreferencesContent(
        requestedHomeFocus: Boolean,
        requestedHeaderFocus: Int,
        preferencesState: MutableState<AppPreferences>,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onPremiumClick: () -> Unit,
    ) {
        val navController = rememberSwipeDismissableNavController()

        // "home" must be a route that TileChartNavGraph declares; it is the first screen shown and
        // the one a swipe back ends on.
        SwipeDismissableNavHost(navController = navController, startDestination = "home"
        ) { TileChartNavGraph(preferencesState, requestedHomeFocus, requestedHeaderFocus, onPremiumClick,
                this@TileChartPreferencesActivity, navController, onPreferencesClick, onApplicationClick, 0)(this) }
    }

    companion object {
        /**
         * JvmField makes the value a plain static field for Java callers.
         */
        @JvmField
        val defaultValue = 0
    }
}
