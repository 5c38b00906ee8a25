package mobi.cylerix.instaweather.base.watchface.activity

import android.app.Activity
import android.app.RemoteInput
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.material.Button
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.ScalingLazyColumn
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.items
import androidx.wear.compose.material.rememberScalingLazyListState
import androidx.wear.compose.material.scrollAway
import androidx.wear.input.RemoteInputIntentHelper
import com.google.android.horologist.compose.rotaryinput.rememberActiveFocusRequester
import app.activity.EdgeActivity
import app.complication.ComplicationProviderService
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import layout.screenContentModifier
import mobi.cylerix.instaweather.base.datasource.icao.AirportSearchResult
import mobi.cylerix.instaweather.base.datasource.icao.searchAirports
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService
import providers.ProviderListSupplier
import radar.RadarApi
import radar.RadarApis
import scaffold.PreferencesScaffold
import widgets.LoadingMessage

class PreferencesActivity : EdgeActivity(), GeneratedComponentManager<Any> {
    /**
     * Each delegate is computed on first read. The integer picks which list ProviderSupplier
     * yields, so each property needs its own index.
     */
    val cycloneOptions by lazy(ProviderSupplier(this, 0))
    val radarOptions by lazy(ProviderSupplier(this, 3))
    val notificationOptions by lazy(ProviderSupplier(this, 4))
    val unitOptions by lazy(ProviderSupplier(this, 5))
    val ambientOptions by lazy(ProviderSupplier(this, 6))
    val weatherProviders: List<Any?> by lazy(ProviderListSupplier(10))
    val defaultAirports by lazy(ProviderSupplier(this, 7))
    val radarLayerOptions by lazy(ProviderSupplier(this, 8))
    val radarRangeOptions by lazy(ProviderSupplier(this, 9))
    val stormCellOptions by lazy(ProviderSupplier(this, 1))
    val fireOptions by lazy(ProviderSupplier(this, 2))
    /**
     * Volatile so the unlocked null check in getComponentManager sees a manager published by
     * another thread.
     */
    @Volatile
    private var _componentManager: ActivityComponentManager? = null
    private val _componentLock = Any()
    private var _viewModel: SavedStateHandleHolder? = null
    /**
     * Guards onContextAvailable so injection runs at most once per instance.
     */
    private var _injected: Boolean = false

    @Inject
    lateinit var repository: PreferencesRepository

    @Inject
    lateinit var billing: SubscriptionManager

    @Inject
    lateinit var weatherStore: AlertPlayer

    init {
        // Registered in init so injection happens as soon as the context is available, inside
        // super.onCreate. The @Inject fields can be used after initViewModel returns.
        addOnContextAvailableListener { onContextAvailable() }
    }

    /**
     * Idle draws nothing, for example while remote input is open. LoadComplete's type argument is
     * erased, so readers must cast its data.
     */
    sealed interface DataLoadState {
        object Idle : DataLoadState
        object Loading : DataLoadState
        class LoadComplete<T>(val data: T) : DataLoadState
    }

    /**
     * Any value other than the two known keys, including an empty string, maps to
     * RadarApis.DEFAULT.
     */
    private fun getRadarApi(value: String): RadarApi =
        when (value) {
            "aeris_radar_api" -> RadarApis.AERIS
            "foreca_radar_api" -> RadarApis.FORECA
            else -> RadarApis.DEFAULT
        }

    // Label for the range group the given value falls into.
    private fun getRadarRangeLabel(range: Int): String =
        when (range) {
            in 5..7 -> getString(2131951790)
            in 8..10 -> getString(2131951916)
            in 11..15 -> getString(2131951995)
            else -> ""
        }

    // Boolean preferences are stored as "1" / "0".
    private fun toPreferenceValue(enabled: Boolean): String =
        when (enabled) {
            true -> "1"
            false -> "0"
        }

    /**
     * Inverse of toPreferenceValue. Anything but "1", including null and an empty string, reads as
     * false.
     */
    private fun isPreferenceEnabled(value: String?): Boolean =
        when (value) {
            "1" -> true
            "0" -> false
            else -> false
        }

    @Composable
    fun renderSharedAmbient(
        preferencesState: MutableState<Any?>,
        repository: PreferencesRepository,
        onSharedAmbientPeriodClick: () -> Unit,
        onSharedAmbientDataTypeTopClick: () -> Unit,
        onSharedAmbientDataTypeBottomClick: () -> Unit
    ) {
        // One list state drives the column, the position indicator and the time text, so the time
        // text scrolls away and the indicator follows the same list.
        val listState = rememberScalingLazyListState()
        // Attached to the column below so rotary input scrolls this list.
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    @Composable
    private fun renderUnitsSection(preferencesState: MutableState<Any?>, repository: PreferencesRepository) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    @Composable
    fun renderAirportList(list: List<AirportSearchResult>, onSelect: (AirportSearchResult) -> Unit) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                // Each chip shows the result's toString() and hands that exact result to onSelect.
                items(list) { airport ->
                    Chip(onClick = { onSelect(airport) }, label = { Text(text = airport.toString()) })
                }
            }
        }
    }

    @Composable
    private fun renderAmbientSection(preferencesState: MutableState<Any?>, repository: PreferencesRepository) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    @Composable
    fun renderPreferenceList(
        preferencesState: MutableState<Any?>,
        list: List<Any?>,
        onSelectPreference: (Any?) -> Unit
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                items(list) { item ->
                    Chip(onClick = { onSelectPreference(item) }, label = { Text(text = item.toString()) })
                }
            }
        }
    }

    // Airport search: asks for a query by remote input, then lists the matching airports.
    @Composable
    fun renderScreen(repository: PreferencesRepository, onBack: () -> Unit) {
        val scope = rememberCoroutineScope()
        // Starts empty, and an empty query never triggers a search.
        val searchQuery = remember { mutableStateOf("") }
        // Only changes of this value matter. The initial value starts input on first composition,
        // and each toggle opens it again.
        val requestInput = remember { mutableStateOf(true) }
        val loadState = remember { mutableStateOf<DataLoadState>(DataLoadState.Idle) }
        // The "query" key must match the one given to RemoteInput.Builder below. Cancelling or
        // returning without that key calls onBack.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val query = result.data?.let { RemoteInput.getResultsFromIntent(it) }?.getCharSequence("query")
            if (query == null) {
                onBack()
            } else {
                // Submitting the same text again leaves the value unchanged, so the search effect
                // below does not rerun.
                searchQuery.value = query.toString()
            }
        }
        when (loadState.value) {
            DataLoadState.Idle -> Unit
            DataLoadState.Loading -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LoadingMessage(2131952060)
            }
            is DataLoadState.LoadComplete<*> -> {
                // The only LoadComplete set in this screen wraps the result of searchAirports, and
                // this cast relies on that.
                @Suppress("UNCHECKED_CAST")
                val results = (loadState.value as DataLoadState.LoadComplete<List<AirportSearchResult>>).data
                // With no matches, the button flips requestInput, which relaunches the input
                // prompt so the user can try another query.
                if (results.isEmpty()) {
                    Column(
                        modifier = screenContentModifier(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(2131951662),
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colors.onSurfaceVariant,
                            textAlign = TextAlign.Center
                        )
                        Button(onClick = { requestInput.value = !requestInput.value }) {}
                    }
                } else {
                    // Choosing an airport stores it as the custom airport and then leaves the
                    // screen.
                    renderAirportList(results) { airport ->
                        repository.setCustomAirport(airport)
                        onBack()
                    }
                }
            }
        }
        // Keyed on requestInput, so it runs on first composition and again after every toggle.
        LaunchedEffect(requestInput.value) {
            val intent = RemoteInputIntentHelper.createActionRemoteInputIntent()
            RemoteInputIntentHelper.putRemoteInputsExtra(intent, listOf(RemoteInput.Builder("query").build()))
            scope.launch { launcher.launch(intent) }
        }
        LaunchedEffect(searchQuery.value) {
            val query = searchQuery.value
            // An empty query leaves loadState untouched.
            if (query.isNotEmpty()) {
                loadState.value = DataLoadState.Loading
                // Launched in the composition scope rather than the effect, so a later query
                // change does not cancel a search already running.
                scope.launch { loadState.value = DataLoadState.LoadComplete(searchAirports(query)) }
            }
        }
    }

    @Composable
    fun renderWeatherSettings(
        preferencesState: MutableState<Any?>,
        repository: PreferencesRepository,
        onSelectCustomMetar: () -> Unit,
        onFullHourNotificationsClick: () -> Unit
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun renderSettingsContent(
        repository: PreferencesRepository,
        preferencesState: MutableState<Any?>,
        isPremium: Boolean,
        trialDaysLeft: Int,
        onWeatherProviderClick: () -> Unit,
        onRadarProviderClick: () -> Unit,
        onUnitsClick: () -> Unit,
        onRadarClick: () -> Unit,
        onNotificationsClick: () -> Unit,
        onAmbientClick: () -> Unit,
        onGetPremiumClick: () -> Unit
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        // Exposes test tags as resource ids so UI automation can find nodes on this screen.
        PreferencesScaffold(
            modifier = Modifier.semantics { testTagsAsResourceId = true },
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    @Composable
    private fun renderUnitsPage(preferencesState: MutableState<Any?>, repository: PreferencesRepository) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    @Composable
    fun renderSearchResults(
        preferencesState: MutableState<Any?>,
        list: List<Any?> = RadarApis.ALL,
        onSelectPreference: (Any?) -> Unit
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                items(list) { item ->
                    Chip(onClick = { onSelectPreference(item) }, label = { Text(text = item.toString()) })
                }
            }
        }
    }

    @Composable
    fun renderRadarSettings(
        preferencesState: MutableState<Any?>,
        repository: PreferencesRepository,
        isPremium: Boolean,
        trialDaysLeft: Int,
        onRadarRangeClick: () -> Unit,
        onRadarLayerClick: () -> Unit,
        onWindIndicatorClick: () -> Unit,
        onGetPremiumClick: () -> Unit,
        onRadarStormCellsClick: () -> Unit,
        onRadarFiresClick: () -> Unit,
        onRadarTropicalCyclonesClick: () -> Unit
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    @Composable
    fun renderDefaultPreferenceList(
        preferencesState: MutableState<Any?>,
        list: List<Any?> = weatherProviders,
        onSelectPreference: (Any?) -> Unit
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            title = {},
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                items(list) { item ->
                    Chip(onClick = { onSelectPreference(item) }, label = { Text(text = item.toString()) })
                }
            }
        }
    }

    /**
     * Double-checked locking. The manager is created once under _componentLock, and later calls
     * skip the lock.
     */
    fun getComponentManager(): ActivityComponentManager {
        if (_componentManager == null) {
            synchronized(_componentLock) {
                if (_componentManager == null) {
                    _componentManager = ActivityComponentManager(this as Activity)
                }
            }
        }
        return _componentManager!!
    }

    /**
     * This is the activity's super.onCreate call, so it must run first in onCreate. The injection
     * listener fires inside it.
     */
    protected fun initViewModel(bundle: Bundle?) {
        super.onCreate(bundle)
        // The saved-state holder is only fetched when the application hosts a generated component.
        // Otherwise _viewModel stays null.
        if (application is GeneratedComponentManager<*>) {
            _viewModel = getComponentManager().getSavedStateHandleHolder()
            // An invalid holder gets the default creation extras, so saved-state handles can be
            // built for view models.
            if (_viewModel!!.isInvalid()) {
                _viewModel!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * This is the activity's super.onDestroy call. The safe call covers the case where the holder
     * was never set.
     */
    protected fun releaseViewModel() {
        super.onDestroy()
        _viewModel?.clear()
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    /**
     * Wraps the default factory so view models with injected dependencies are created through the
     * activity component.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory())
    }

    protected fun onContextAvailable() {
        if (!_injected) {
            // Set before injecting so a second context-available callback cannot inject again.
            _injected = true
            (generatedComponent() as PreferencesActivity_GeneratedInjector).injectPreferencesActivity(this)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Must stay first, since it performs super.onCreate and with it injection.
        initViewModel(bundle)
        lifecycleScope.launch {
        }
    }

    override fun onDestroy() {
        // When opened to configure a complication, leaving the screen asks the weather
        // complication provider to refresh that complication so new settings show.
        if (intent?.hasExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID") == true) {
            val applicationContext: Context = getApplicationContext()
            // hasExtra was already checked, so -1 only results if the extra is present but not an
            // int.
            val intExtra: Int = intent?.getIntExtra(
                "android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", -1) ?: -1
            ComplicationProviderService.requestComplicationUpdate(
                applicationContext,
                intExtra,
                ComponentName(applicationContext, WeatherComplicationProviderService::class.java)
            )
        }
        // Performs super.onDestroy and then clears the saved-state holder, so it must stay in this
        // method.
        releaseViewModel()
    }

}
