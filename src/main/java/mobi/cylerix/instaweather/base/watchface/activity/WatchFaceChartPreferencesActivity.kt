/*
 * Hosts the chart settings of a watch face and wires the activity into Hilt's activity injection.
 * Injection runs from a context-available listener added at construction. onCreate first sets up
 * the saved-state holder through the lazily built component manager, then loads chart preferences
 * for the face named in the intent inside the lifecycle scope. Six chart preference lists are
 * built lazily on first access. Three composable screens each remember a navigation graph builder
 * and host it in a swipe-to-dismiss nav host starting at "home". onDestroy clears the holder that
 * onCreate stored.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import app.activity.EdgeActivity
import kotlinx.coroutines.launch
import app.di.AppComponent
import app.di.AppModule
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.watchface.ui.PreferenceActions as ChartPreferenceInitializer
import app.watchface.ui.WatchFacePreferencesContent as CompactPreferencesNavGraph
import watchface.InjectOnContextAvailable
import app.watchface.ui.loadChartPreferences
import app.watchface.ui.NavHostContentLambda as PreferencesNavGraph

class WatchFaceChartPreferencesActivity : EdgeActivity(),
    GeneratedComponentManager<Any> {

    /**
     * Stays null until onCreate finds an application that is a GeneratedComponentManagerHolder;
     * onDestroy clears it only if it was set.
     */
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    /**
     * Volatile so that a thread which sees a non-null value in componentManager's unlocked check
     * also sees the fully built manager.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    /**
     * lateinit: reading it before injection assigns it throws
     * UninitializedPropertyAccessException; the same holds for billing.
     */
    lateinit var repository: PreferencesRepository

    lateinit var billing: SubscriptionManager

    /**
     * A private monitor for creating the component manager, so that no outside code can hold the
     * same lock.
     */
    private val componentLock = Any()

    /** Set by InjectOnContextAvailable, so the fields are injected once. */
    var injected = false

    init {
        // Runs the dependency injection as soon as a context is available.
        addOnContextAvailableListener(InjectOnContextAvailable(this, 6))
    }

    /**
     * Each list is built on first access and then reused; the argument 0 to 5 picks which one, and
     * the cast throws ClassCastException if the result is another type.
     */
    val firstChartPreference: PremiumListPreferenceData by lazy { ChartPreferenceInitializer(this, 0)() as PremiumListPreferenceData }
    val secondChartPreference: PremiumListPreferenceData by lazy { ChartPreferenceInitializer(this, 1)() as PremiumListPreferenceData }
    val thirdChartPreference: PremiumListPreferenceData by lazy { ChartPreferenceInitializer(this, 2)() as PremiumListPreferenceData }
    val fourthChartPreference: PremiumListPreferenceData by lazy { ChartPreferenceInitializer(this, 3)() as PremiumListPreferenceData }
    val fifthChartPreference: PremiumListPreferenceData by lazy { ChartPreferenceInitializer(this, 4)() as PremiumListPreferenceData }
    val sixthChartPreference: PremiumListPreferenceData by lazy { ChartPreferenceInitializer(this, 5)() as PremiumListPreferenceData }

    /**
     * Double-checked locking: the unlocked null check skips the lock once the manager exists, and
     * the second check inside the lock keeps two racing threads from each building one, so a
     * single ActivityComponentManager serves the activity.
     */
    fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    fun onCreateWithSavedStateHandle(savedInstanceState: Bundle?) {
        // super.onCreate must run before the holder is read. If the application is not a
        // GeneratedComponentManagerHolder, the holder stays null and onDestroy has nothing to clear.
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManagerHolder) {
            val holder = componentManager().getSavedStateHandleHolder()
            savedStateHandleHolder = holder
            // Only an invalid holder is given the activity's default view model creation extras; a
            // valid one keeps the extras it already has.
            if (holder.isInvalid()) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /** The activity's component: the app's singletons, as the app's component hands them on. */
    override fun generatedComponent(): Any =
        AppComponent((application as GeneratedComponentManager<*>).generatedComponent() as AppModule)

    /**
     * Wraps the platform's default factory in Hilt's activity factory, handing it the superclass
     * factory, so view models requested through ViewModelProvider in this activity go through
     * Hilt.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateWithSavedStateHandle(savedInstanceState)
        // With no intent or no "watchFaceName" extra, the hourly forecast face name is used;
        // startChartPreferences writes this same key.
        val watchFaceName = intent?.getStringExtra("watchFaceName") ?: "HourlyForecastWatchface"
        // Loading runs in the lifecycle scope, so it is cancelled if the activity is destroyed
        // first; onCreate returns before the loading finishes.
        lifecycleScope.launch { loadChartPreferences(this@WatchFaceChartPreferencesActivity, watchFaceName) }
    }

    override fun onDestroy() {
        // The holder is cleared after super.onDestroy, and only when onCreate stored one.
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    @Composable
    fun PreferencesScreen(
        preferencesState: MutableState<ApplicationPreferences>,
        isUltraDarkMode: Boolean,
        useDynamicColors: Int,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onGetPremiumClick: () -> Unit,
        onLocationsClick: () -> Unit,
        onRadarClick: () -> Unit
    ) {
        val navController = rememberSwipeDismissableNavController()
        // The builder is rebuilt only when one of these keys changes. A new lambda instance for
        // any callback counts as a change, so stable callbacks keep the graph from being rebuilt
        // on every recomposition.
        val builder = remember(
            preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
            navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick
        ) {
            // The trailing 0 here, against 1 in PreferencesScreenAlt, is the only difference
            // between the two screens.
            PreferencesNavGraph(
                preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
                navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick, 0
            )
        }
        // "home" must be a route that the builder defines, otherwise the host cannot find its start
        // destination.
        SwipeDismissableNavHost(navController = navController, startDestination = "home") { builder(this) }
    }

    @Composable
    fun PreferencesScreenAlt(
        preferencesState: MutableState<ApplicationPreferences>,
        isUltraDarkMode: Boolean,
        useDynamicColors: Int,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onGetPremiumClick: () -> Unit,
        onLocationsClick: () -> Unit,
        onRadarClick: () -> Unit
    ) {
        val navController = rememberSwipeDismissableNavController()
        val builder = remember(
            preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
            navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick
        ) {
            PreferencesNavGraph(
                preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
                navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick, 1
            )
        }
        SwipeDismissableNavHost(navController = navController, startDestination = "home") { builder(this) }
    }

    @Composable
    fun PreferencesScreenCompact(
        preferencesState: MutableState<ApplicationPreferences>,
        isUltraDarkMode: Boolean,
        useDynamicColors: Int,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onGetPremiumClick: () -> Unit,
        onLocationsClick: () -> Unit
    ) {
        val navController = rememberSwipeDismissableNavController()
        // Same pattern as PreferencesScreen, but with no radar callback and with
        // CompactPreferencesNavGraph building the graph.
        val builder = remember(
            preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
            navController, onLocationsClick, onPreferencesClick, onApplicationClick
        ) {
            CompactPreferencesNavGraph(
                preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
                navController, onLocationsClick, onPreferencesClick, onApplicationClick, 0
            )
        }
        SwipeDismissableNavHost(navController = navController, startDestination = "home") { builder(this) }
    }

    companion object {
        /** Opens the chart settings of the face named [watchFaceName], from any context. */
        @JvmStatic
        fun startChartPreferences(context: Context, watchFaceName: String) {
            val intent = Intent(context, WatchFaceChartPreferencesActivity::class.java)
            intent.putExtra("watchFaceName", watchFaceName)
            // startActivity from a context that is not an Activity, such as an application or
            // service context, fails without NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
