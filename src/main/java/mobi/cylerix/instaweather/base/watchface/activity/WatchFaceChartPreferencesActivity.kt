package mobi.cylerix.instaweather.base.watchface.activity

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import app.activity.EdgeActivity
import kotlinx.coroutines.launch
import app.preferences.sources.PremiumListPreferenceData
import watchface.ChartPreferenceInitializer
import watchface.CompactPreferencesNavGraph
import watchface.InjectOnContextAvailable
import app.watchface.ui.LoadChartPreferencesCoroutine
import watchface.PreferencesNavGraph

class WatchFaceChartPreferencesActivity : EdgeActivity(),
    GeneratedComponentManager<Any> {

    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    /**
     * Volatile so that a thread which sees a non-null manager also sees it fully built.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    lateinit var repository: PreferencesRepository

    lateinit var billing: SubscriptionManager

    private val componentLock = Any()

    private var injected = false

    init {
        // Runs the dependency injection as soon as a context is available.
        addOnContextAvailableListener(InjectOnContextAvailable(this, 6))
    }

    /**
     * Each preference is built on first access, not at construction, so injected fields are
     * already set by then. The index 0–5 picks which of the six the initializer builds.
     */
    val firstChartPreference: PremiumListPreferenceData by lazy(ChartPreferenceInitializer(this, 0))
    val secondChartPreference: PremiumListPreferenceData by lazy(ChartPreferenceInitializer(this, 1))
    val thirdChartPreference: PremiumListPreferenceData by lazy(ChartPreferenceInitializer(this, 2))
    val fourthChartPreference: PremiumListPreferenceData by lazy(ChartPreferenceInitializer(this, 3))
    val fifthChartPreference: PremiumListPreferenceData by lazy(ChartPreferenceInitializer(this, 4))
    val sixthChartPreference: PremiumListPreferenceData by lazy(ChartPreferenceInitializer(this, 5))

    /**
     * Double-checked locking: the outer check skips the lock once a manager exists, and the inner
     * check stops two racing threads from each creating one.
     */
    fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        // Never null here, because nothing in this class resets the field to null.
        return componentManager!!
    }

    fun onCreateWithSavedStateHandle(savedInstanceState: Bundle?) {
        // super.onCreate must run before the holder is read. If the application is not a
        // GeneratedComponentManager, the holder stays null and onDestroy has nothing to clear.
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().getSavedStateHandleHolder()
            savedStateHandleHolder = holder
            // Extras are set only on an invalid holder, so a valid holder keeps the ones it
            // already has.
            if (holder.isInvalid()) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateWithSavedStateHandle(savedInstanceState)
        // A missing intent or a missing extra both fall back to the hourly forecast watch face.
        val watchFaceName = intent?.getStringExtra("watchFaceName") ?: "HourlyForecastWatchface"
        // Tied to lifecycleScope, so the load is cancelled if the activity is destroyed first.
        lifecycleScope.launch(block = LoadChartPreferencesCoroutine(this, watchFaceName, null))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy. The safe call covers the case where the holder was never
        // obtained.
        savedStateHandleHolder?.clear()
    }

    @Composable
    fun PreferencesScreen(
        preferencesState: MutableState<Any>,
        isUltraDarkMode: Boolean,
        useDynamicColors: Int,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onGetPremiumClick: () -> Unit,
        onLocationsClick: () -> Unit,
        onRadarClick: () -> Unit
    ) {
        val navController = rememberNavController()
        // The graph is rebuilt whenever any key changes, so new lambda instances on each call mean
        // a rebuild. Keep these keys in step with the arguments passed below.
        val builder = remember(
            preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
            navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick
        ) {
            PreferencesNavGraph(
                preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
                navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick, 0
            )
        }
        // "home" must be a route that the builder defines, otherwise NavHost cannot find its start
        // destination.
        NavHost(navController = navController, startDestination = "home", builder = builder)
    }

    @Composable
    fun PreferencesScreenAlt(
        preferencesState: MutableState<Any>,
        isUltraDarkMode: Boolean,
        useDynamicColors: Int,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onGetPremiumClick: () -> Unit,
        onLocationsClick: () -> Unit,
        onRadarClick: () -> Unit
    ) {
        val navController = rememberNavController()
        val builder = remember(
            preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
            navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick
        ) {
            // Same as PreferencesScreen except for the final argument, 1 instead of 0.
            PreferencesNavGraph(
                preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
                navController, onRadarClick, onLocationsClick, onPreferencesClick, onApplicationClick, 1
            )
        }
        NavHost(navController = navController, startDestination = "home", builder = builder)
    }

    /**
     * Takes no radar callback, so the compact graph gets one fewer handler.
     */
    @Composable
    fun PreferencesScreenCompact(
        preferencesState: MutableState<Any>,
        isUltraDarkMode: Boolean,
        useDynamicColors: Int,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onGetPremiumClick: () -> Unit,
        onLocationsClick: () -> Unit
    ) {
        val navController = rememberNavController()
        val builder = remember(
            preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
            navController, onLocationsClick, onPreferencesClick, onApplicationClick
        ) {
            CompactPreferencesNavGraph(
                preferencesState, isUltraDarkMode, useDynamicColors, onGetPremiumClick, this,
                navController, onLocationsClick, onPreferencesClick, onApplicationClick, 0
            )
        }
        NavHost(navController = navController, startDestination = "home", builder = builder)
    }
}
