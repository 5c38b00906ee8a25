package mobi.cylerix.instaweather.base.watchface.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import app.activity.EdgeActivity
import dagger.hilt.android.AndroidEntryPoint
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.tile.ByssTileService
import prefs.AppPreferences
import screens.ChartSection
import screens.TileChartHomeScreen

@AndroidEntryPoint
class TileChartPreferencesActivity : EdgeActivity() {

    @Inject
    lateinit var repository: PreferencesRepository

    @Inject
    lateinit var billing: SubscriptionManager

    /**
     * Each section is built on first use and then reused for the life of the activity.
     */
    private val headerSection by lazy { ChartSection.header(this) }
    private val chartSection by lazy { ChartSection.chart(this) }
    private val footerSection by lazy { ChartSection.footer(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // lifecycleScope cancels this on destroy, so setContent never runs after the activity is
        // gone. Nothing is shown until the preferences and premium status are loaded.
        lifecycleScope.launch {
            // A MutableState lets the home screen replace the preferences and recompose with them.
            val preferencesState = mutableStateOf(repository.getAppPreferences())
            val isPremium = billing.isPremium()
            setContent {
                PreferencesContent(
                    requestedHomeFocus = isPremium,
                    requestedHeaderFocus = billing.remainingFreeRadarRequests(),
                    preferencesState = preferencesState,
                    onPreferencesClick = {},
                    onApplicationClick = {},
                    onPremiumClick = {},
                )
            }
        }
    }

    override fun onDestroy() {
        // The tile is refreshed only when this screen was opened by a tile click, which is marked
        // by the clickable-id extra. Other launches leave the tile as it is.
        with(intent) {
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

        SwipeDismissableNavHost(navController = navController, startDestination = "home") {
            composable("home") {
                TileChartHomeScreen(
                    preferencesState = preferencesState,
                    requestedHomeFocus = requestedHomeFocus,
                    requestedHeaderFocus = requestedHeaderFocus,
                    navController = navController,
                    headerSection = headerSection,
                    chartSection = chartSection,
                    footerSection = footerSection,
                    onPremiumClick = onPremiumClick,
                    onPreferencesClick = onPreferencesClick,
                    onApplicationClick = onApplicationClick,
                )
            }
        }
    }
}
