/*
 * Shows a Wear OS settings screen for the watch face and its complications. On create it loads
 * ApplicationPreferences from the injected PreferencesRepository into one MutableState and only
 * then sets the Compose content, a swipe-dismissable navigation graph of screens. Every screen
 * reads that shared state and writes through repository setters or change handlers. The
 * repository's updates flow then replaces the state, so each save redraws the screens. Dependency
 * injection runs once when the context becomes available, and a lazily built
 * ActivityComponentManager supplies the saved-state holder. On destroy, a launch that was
 * configuring a complication asks that complication to update.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.app.RemoteInput
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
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
import androidx.wear.compose.material.ToggleChip
import androidx.wear.compose.material.ToggleChipDefaults
import androidx.wear.compose.material.Icon
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.items
import androidx.wear.compose.material.rememberScalingLazyListState
import androidx.wear.compose.material.scrollAway
import androidx.wear.input.RemoteInputIntentHelper
import androidx.wear.compose.foundation.rememberActiveFocusRequester
import androidx.wear.compose.material.Scaffold as PreferencesScaffold
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import androidx.navigation.NavController
import app.activity.EdgeActivity
import app.di.AppComponent
import app.di.AppModule
import app.fires.ComposeSupport
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.Preference2
import app.preferences.sources.PreferenceDefaults
import app.prefs.ApplicationPreferences
import app.wear.complication.WearComposeUtils
import mobi.cylerix.instaweather.base.R
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.alerts.AlertPlayer
import app.watchface.ui.ForecastSettingChangeHandler
import app.watchface.ui.PreferenceChangeHandler
import app.watchface.ui.PreferenceChangeListener
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.datasource.icao.AirportSearchResult
import mobi.cylerix.instaweather.base.datasource.icao.searchAirports
import mobi.cylerix.instaweather.base.datasource.icao.setCustomAirport
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

class PreferencesActivity : EdgeActivity(), GeneratedComponentManager<Any> {
    /**
     * The option lists of the settings screens, each built on first read: the weather and radar
     * providers, the five units, the radar range, the full-hour alert modes and the wind indicator.
     */
    val weatherProviders: List<Preference2> by lazy {
        // The home screen finds the current provider's name in this list by matching keys, and it
        // is the default list of renderDefaultPreferenceList. A stored provider key that is not
        // among these four gives a null secondary text rather than an error.
        listOf(PreferenceDefaults.aerisWeatherApi, PreferenceDefaults.forecaWeatherApi, PreferenceDefaults.appleWeatherApi, PreferenceDefaults.metWeatherApi)
    }
    /**
     * Each list's key must be one of the five keys that unitKey handles, because unitKey throws
     * NoWhenBranchMatchedException for any other key. The "unit_details/{key}" route also looks a
     * list up here with first, which throws for an unknown key.
     */
    val unitOptions: List<ListPreferenceData> by lazy {
        listOf(
            PreferenceDefaults.temperatureUnitPreference(this), PreferenceDefaults.distanceUnitPreference(this),
            PreferenceDefaults.pressureUnitPreference(this), PreferenceDefaults.windUnitPreference(this),
            PreferenceDefaults.timeFormatPreference(this)
        )
    }
    /**
     * The current choice is marked by radarRangeKey(mapZoom), not by a stored key, so this list's
     * keys are compared with the strings "6", "8" and "12".
     */
    val radarRangeOptions by lazy { PreferenceDefaults.radarRangePreference(this) }
    val fullHourOptions by lazy {
        // Labels and keys pair up by position. The keys are exactly what fullHourKey can return,
        // so the current flags map to a label. For example, vibrate on and alarm off gives
        // "vibrate", the second key, and so the second label.
        ListPreferenceData(getString(R.string.full_hour_notifications_title), "full_hour_notifications",
            listOf(getString(R.string.full_hour_disabled), getString(R.string.full_hour_vibrate), getString(R.string.full_hour_alarm), getString(R.string.full_hour_vibrate_and_alarm)),
            listOf("disabled", "vibrate", "alarm", "vibrate_and_alarm"))
    }
    val windIndicatorOptions by lazy {
        // Keys pair with the labels by position and are matched against state.windIndicatorType to
        // show the current choice.
        ListPreferenceData(getString(R.string.wind_indicator_title), "wind_indicator",
            listOf(getString(R.string.wind_indicator_arrow), getString(R.string.wind_indicator_bar), getString(R.string.wind_indicator_none)),
            listOf("wind_arrow", "wind_bar", "wind_none"))
    }
    /**
     * Volatile so that the unlocked first check in getComponentManager sees a manager that another
     * thread has fully published.
     */
    @Volatile
    private var _componentManager: ActivityComponentManager? = null
    /**
     * Monitor for the second check of getComponentManager's double-checked creation.
     */
    private val _componentLock = Any()
    /**
     * Stays null unless initViewModel ran under an application that is a
     * GeneratedComponentManagerHolder. releaseViewModel therefore clears it with a null-safe call.
     */
    private var _savedStateHolder: SavedStateHandleHolder? = null
    /**
     * Makes onContextAvailable inject only once per activity instance, even if the listener is
     * called again.
     */
    private var _injected: Boolean = false

    /**
     * Lateinit: any read before onContextAvailable has injected it throws
     * UninitializedPropertyAccessException. onCreate first reads it inside the coroutine that it
     * launches after initViewModel.
     */
    @Inject
    lateinit var repository: PreferencesRepository

    /**
     * Supplies hasOffer for the premium buttons and starts the purchase flow from both purchase
     * prompts.
     */
    @Inject
    lateinit var billing: SubscriptionManager

    @Inject
    lateinit var alertPlayer: AlertPlayer

    init {
        // Registered in the initializer so the listener exists before the activity's context
        // becomes available. Injection therefore happens before any code can read the injected
        // fields.
        addOnContextAvailableListener { onContextAvailable() }
    }

    /**
     * States of the airport search in renderScreen. Idle holds before the first query, Loading
     * holds while searchAirports runs, and LoadComplete carries its results.
     */
    sealed interface DataLoadState {
        object Idle : DataLoadState
        object Loading : DataLoadState
        /**
         * Generic, so the type of data is erased at runtime. Readers have to cast to the type that
         * the writer stored.
         */
        class LoadComplete<T>(val data: T) : DataLoadState
    }

    /**
     * The radar layers of a radar provider. Any value other than the two known keys, including an
     * empty string, gets the empty default list.
     */
    fun radarLayersFor(value: String): ListPreferenceData =
        when (value) {
            "aeris_radar_api" -> PreferenceDefaults.aerisRadarLayer
            "foreca_radar_api" -> PreferenceDefaults.forecaRadarLayer
            else -> PreferenceDefaults.defaultRadarLayer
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
            // true is stored as "1" and false as "0", the same strings that isPreferenceEnabled
            // reads back.
            true -> "1"
            false -> "0"
        }

    /**
     * Only "1" gives true. "0", null, "" and any other string give false. For example, "true"
     * gives false.
     */
    fun isPreferenceEnabled(value: String?): Boolean =
        when (value) {
            "1" -> true
            "0" -> false
            else -> false
        }

    /**
     * The shared ambient screen: on or off, its forecast period and its two chart types with their
     * current choices, and what it shows.
     */
    @Composable
    fun renderSharedAmbient(
        preferencesState: MutableState<ApplicationPreferences>,
        repository: PreferencesRepository,
        onSharedAmbientPeriodClick: () -> Unit,
        onSharedAmbientDataTypeTopClick: () -> Unit,
        onSharedAmbientDataTypeBottomClick: () -> Unit
    ) {
        // The same list state drives the position indicator and scrollAway, so the time text
        // slides away as the list scrolls.
        val listState = rememberScalingLazyListState()
        // Gives the column focus while the screen is active, so rotary input scrolls this list.
        val focusRequester = rememberActiveFocusRequester()
        // Read once per composition. Toggles below write to the repository, and the new value
        // shows only after the updates flow replaces preferencesState and the screen recomposes.
        val state = preferencesState.value
        val period = PreferenceDefaults.forecastPeriodPreference(this)
        // Slot 0 is the top chart and slot 1 is the bottom chart. This must match
        // renderSharedAmbientList, which calls sharedAmbientChart(variant - 1) for variants 1 and
        // 2.
        val top = sharedAmbientChart(0)
        val bottom = sharedAmbientChart(1)
        PreferencesScaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                item { SettingToggle(R.string.shared_ambient_title, state.canUseSharedAmbient) { repository.setCanUseSharedAmbient(it) } }
                // The secondary text is the label that the period list pairs with the stored
                // period key. A click only navigates; the choice is made on the list screen.
                item { ComposeSupport.ActionButton(text = period.label, secondaryText = ComposeSupport.findValueInDirectory(period, state.sharedAmbientForecastPeriod), onClick = onSharedAmbientPeriodClick) }
                item { ComposeSupport.ActionButton(text = top.label, secondaryText = ComposeSupport.findValueInDirectory(top, state.sharedAmbientTopForecastChartType), onClick = onSharedAmbientDataTypeTopClick) }
                item { ComposeSupport.ActionButton(text = bottom.label, secondaryText = ComposeSupport.findValueInDirectory(bottom, state.sharedAmbientBottomForecastChartType), onClick = onSharedAmbientDataTypeBottomClick) }
                item { SettingToggle(R.string.shared_ambient_date, state.sharedAmbientDateVisible) { repository.setSharedAmbientDateVisible(it) } }
                item { SettingToggle(R.string.shared_ambient_location, state.sharedAmbientLocationVisible) { repository.setSharedAmbientLocationVisible(it) } }
                item { SettingToggle(R.string.shared_ambient_weather, state.sharedAmbientWeatherVisible) { repository.setSharedAmbientWeatherVisible(it) } }
                item { SettingToggle(R.string.shared_ambient_forecast, state.sharedAmbientForecastVisible) { repository.setSharedAmbientForecastVisible(it) } }
                item { SettingToggle(R.string.shared_ambient_battery, state.sharedAmbientBatteryVisible) { repository.setSharedAmbientBatteryVisible(it) } }
            }
        }
    }

    // The shared ambient chart types: 0 the top chart's list, any other the bottom chart's.
    fun sharedAmbientChart(slot: Int) =
        if (slot == 0) PreferenceDefaults.currentConditionsPreference(this, getString(R.string.key_data_unit), "chart_data_type_1")
        else PreferenceDefaults.airQualityPreference(this, getString(R.string.key_data_unit), "chart_data_type_2")

    /** A switch chip of one on/off setting. */
    @Composable
    private fun SettingToggle(labelRes: Int, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        // The chip keeps no local state. Its checked value comes only from the caller, so a change
        // shows once the saved value flows back.
        ToggleChip(
            checked = checked,
            onCheckedChange = onCheckedChange,
            label = { Text(stringResource(labelRes)) },
            toggleControl = { Icon(ToggleChipDefaults.switchIcon(checked), null) },
            modifier = Modifier.fillMaxWidth()
        )
    }

    /**
     * One shared ambient list (0 the period, 1 the top chart, 2 the bottom chart): a premium option
     * without a subscription raises the purchase prompt instead of being saved.
     */
    @Composable
    fun renderSharedAmbientList(preferencesState: MutableState<ApplicationPreferences>, navController: NavController, variant: Int) {
        // Remembered for this screen entry and set by ForecastSettingChangeHandler, which receives
        // this state holder. Once true, the purchase prompt is drawn.
        val showPremiumPrompt = remember { mutableStateOf(false) }
        val state = preferencesState.value
        // Variant 0 gives the forecast period list. Variant 1 gives sharedAmbientChart(0), the top
        // chart, and variant 2 gives sharedAmbientChart(1), the bottom chart.
        val list = if (variant == 0) PreferenceDefaults.forecastPeriodPreference(this) else sharedAmbientChart(variant - 1)
        // Any variant other than 0 and 1 reads the bottom chart type, matching sharedAmbientChart,
        // which treats any slot other than 0 as the bottom chart.
        val selected = when (variant) {
            0 -> state.sharedAmbientForecastPeriod
            1 -> state.sharedAmbientTopForecastChartType
            else -> state.sharedAmbientBottomForecastChartType
        }
        // Keyed on navController, so the handler is rebuilt only when the controller changes. It
        // shares preferencesState and showPremiumPrompt with this screen.
        val handler = remember(navController) { ForecastSettingChangeHandler(preferencesState, this, navController, showPremiumPrompt, variant) }
        PreferencesScaffold(timeText = { TimeText() }) {
            // The list marks the item whose key equals selected, and it reports picks to the
            // handler.
            ComposeSupport.DirectoryList(list, selected, handler)
        }
        if (showPremiumPrompt.value) {
            // The prompt gets the current subscription flag, and its action starts the free-trial,
            // monthly or yearly purchase flow with this activity.
            ComposeSupport.ConfirmButton(state.hasSubscription) { billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(this) }
        }
    }

    @Composable
    private fun renderUnitsSection(preferencesState: MutableState<Any?>, repository: PreferencesRepository) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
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
                positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                // One chip per result, labelled with the result's toString. A tap hands that
                // result to onSelect, and the list itself stores nothing.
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
                positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {}
        }
    }

    /** One option list: a pick hands the list and the option's key on. */
    @Composable
    fun renderPreferenceList(
        preferencesState: MutableState<ApplicationPreferences>,
        list: ListPreferenceData,
        selectedKey: String,
        onSelectPreference: (ListPreferenceData, String) -> Unit
    ) {
        PreferencesScaffold(timeText = { TimeText() }) {
            // Marks the option whose key equals selectedKey and passes the list and the picked key
            // to onSelectPreference.
            ComposeSupport.ProviderList(list, selectedKey, onSelectPreference)
        }
    }

    // Airport search: asks for a query by remote input, then lists the matching airports.
    @Composable
    fun renderScreen(repository: PreferencesRepository, onBack: () -> Unit) {
        // The search runs in this composition-bound scope rather than in the effect's own scope.
        // It is cancelled when the screen leaves composition.
        val scope = rememberCoroutineScope()
        // Starts empty, so the search effect below does nothing until remote input returns text.
        val searchQuery = remember { mutableStateOf("") }
        // Acts only as a trigger. Flipping it changes the key of the first LaunchedEffect, which
        // opens the input again; whether it is true or false does not matter.
        val requestInput = remember { mutableStateOf(true) }
        val loadState = remember { mutableStateOf<DataLoadState>(DataLoadState.Idle) }
        // Reads the text stored under "query", the key of the RemoteInput built in the first
        // LaunchedEffect.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val query = result.data?.let { RemoteInput.getResultsFromIntent(it) }?.getCharSequence("query")
            // Null when the input returned no data or no "query" result, for example when it was
            // dismissed. The screen then leaves through onBack.
            if (query == null) {
                onBack()
            } else {
                // Changing the query restarts the second LaunchedEffect, which starts the search.
                searchQuery.value = query.toString()
            }
        }
        when (loadState.value) {
            // Nothing is drawn while idle. The input activity is shown over this screen.
            DataLoadState.Idle -> Unit
            // Centers a status text, given by resource id, while the search runs.
            DataLoadState.Loading -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ComposeSupport.StatusText(2131952060)
            }
            is DataLoadState.LoadComplete<*> -> {
                // Unchecked cast. The only LoadComplete this function stores holds the result of
                // searchAirports(query).
                @Suppress("UNCHECKED_CAST")
                val results = (loadState.value as DataLoadState.LoadComplete<List<AirportSearchResult>>).data
                // With no match, shows a message by resource id and a button that asks for a new
                // query.
                if (results.isEmpty()) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(2131951662),
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colors.onSurfaceVariant,
                            textAlign = TextAlign.Center
                        )
                        // Flipping requestInput restarts the input effect. A new query that equals
                        // the previous one leaves searchQuery unchanged, so no new search starts.
                        Button(onClick = { requestInput.value = !requestInput.value }) {}
                    }
                } else {
                    // Picking an airport stores it as the custom airport through the repository
                    // extension, then leaves the screen.
                    renderAirportList(results) { airport ->
                        repository.setCustomAirport(airport)
                        onBack()
                    }
                }
            }
        }
        // Runs on the first composition, which opens the input at once, and again on every flip of
        // requestInput.
        LaunchedEffect(requestInput.value) {
            val intent = RemoteInputIntentHelper.createActionRemoteInputIntent()
            // The input is registered under "query", the key that the result callback reads.
            RemoteInputIntentHelper.putRemoteInputsExtra(intent, listOf(RemoteInput.Builder("query").build()))
            scope.launch { launcher.launch(intent) }
        }
        // Keyed on the query text, so it runs at start with "" and again for each new, different
        // query.
        LaunchedEffect(searchQuery.value) {
            val query = searchQuery.value
            if (query.isNotEmpty()) {
                // Set before the search starts, so the status text shows while searchAirports
                // runs.
                loadState.value = DataLoadState.Loading
                // When the search finishes, LoadComplete replaces Loading, and the results or the
                // no-match message are drawn.
                scope.launch { loadState.value = DataLoadState.LoadComplete(searchAirports(query)) }
            }
        }
    }

    /**
     * The notifications: the full-hour alert mode with its current choice, custom METAR on or off
     * and its airport, whose search opens from here.
     */
    @Composable
    fun renderWeatherSettings(
        preferencesState: MutableState<ApplicationPreferences>,
        repository: PreferencesRepository,
        onSelectCustomMetar: () -> Unit,
        onFullHourNotificationsClick: () -> Unit
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        val state = preferencesState.value
        PreferencesScaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                item { ComposeSupport.header(stringResource(R.string.weather_notification_settings_title)) }
                item {
                    // fullHourKey turns the two stored flags into one of the list's keys, and
                    // findValueInDirectory shows that key's label.
                    ComposeSupport.ActionButton(text = fullHourOptions.label,
                        secondaryText = ComposeSupport.findValueInDirectory(fullHourOptions, fullHourKey(state)), onClick = onFullHourNotificationsClick)
                }
                item {
                    // Writes only through the repository. The checked state follows
                    // preferencesState once the saved value flows back.
                    ToggleChip(
                        checked = state.canUseCustomMetar,
                        onCheckedChange = { repository.setCanUseCustomMetar(it) },
                        label = { Text(stringResource(R.string.custom_metar_title)) },
                        toggleControl = { Icon(ToggleChipDefaults.switchIcon(state.canUseCustomMetar), null) },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                // Shows the stored airport code as it is. The click opens the airport search.
                item { ComposeSupport.ActionButton(text = stringResource(R.string.custom_metar_airport_title), secondaryText = state.customMetarCode, onClick = onSelectCustomMetar) }
            }
        }
    }

    /**
     * The home list: the premium offer without a subscription, then the weather and radar
     * providers with their current names, the units, the radar and the notifications.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun renderSettingsContent(
        repository: PreferencesRepository,
        preferencesState: MutableState<ApplicationPreferences>,
        hasOffer: Boolean,
        premiumLabelRes: Int,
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
        val state = preferencesState.value
        // testTagsAsResourceId exposes test tags as resource ids to UI automation, which is why
        // the experimental opt-in is needed.
        PreferencesScaffold(
            modifier = Modifier.semantics { testTagsAsResourceId = true },
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                // The premium offer is the first item only while there is no subscription, and it
                // is removed as soon as the state reports one.
                if (!state.hasSubscription) {
                    item { ComposeSupport.StatusButton(hasOffer, premiumLabelRes, onGetPremiumClick) }
                }
                item {
                    // The current provider's name is found by key in weatherProviders. An unknown
                    // stored key shows no secondary text.
                    ComposeSupport.ActionButton(text = stringResource(R.string.weather_provider_title),
                        secondaryText = weatherProviders.firstOrNull { it.key == state.weatherProvider }?.name, onClick = onWeatherProviderClick)
                }
                item {
                    // Same lookup for the radar provider, in PreferenceDefaults.radarApis.
                    ComposeSupport.ActionButton(text = stringResource(R.string.radar_provider_title),
                        secondaryText = PreferenceDefaults.radarApis.firstOrNull { it.key == state.radarProvider }?.name, onClick = onRadarProviderClick)
                }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.app_settings_units), onClick = onUnitsClick) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.radar_settings_title), onClick = onRadarClick) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.weather_notification_settings_title), onClick = onNotificationsClick) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.shared_ambient_title), onClick = onAmbientClick) }
            }
        }
    }

    /** The five units, each with its current choice; a click opens that unit's list. */
    @Composable
    private fun renderUnitsPage(preferencesState: MutableState<ApplicationPreferences>, onUnitClick: (String) -> Unit) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        PreferencesScaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                item { ComposeSupport.header(stringResource(R.string.app_settings_units)) }
                // unitKey turns the stored value into the list's key; for example, metric
                // temperature gives "1". The click passes unit.key, which the caller uses to build
                // the "unit_details/{key}" route.
                items(unitOptions) { unit ->
                    ComposeSupport.ActionButton(text = unit.label,
                        secondaryText = ComposeSupport.findValueInDirectory(unit, unitKey(unit.key, preferencesState.value)), onClick = { onUnitClick(unit.key) })
                }
            }
        }
    }

    /** The radar providers; a pick hands the provider on. */
    @Composable
    fun renderSearchResults(
        preferencesState: MutableState<ApplicationPreferences>,
        list: List<Preference2> = PreferenceDefaults.radarApis,
        onSelectPreference: (Preference2) -> Unit
    ) {
        // Labels and keys are taken from the same list in the same order, so position i pairs name
        // i with key i.
        val data = ListPreferenceData(stringResource(R.string.radar_provider_title), "radar_provider", list.map { it.name }, list.map { it.key })
        // The picked key is mapped back to its Preference2 with first. The key always comes from
        // data, which was built from the same list, so a match exists.
        renderPreferenceList(preferencesState, data, preferencesState.value.radarProvider) { _, key -> onSelectPreference(list.first { it.key == key }) }
    }

    /**
     * The radar settings: the premium offer without a subscription, then the range, the layer of
     * the radar provider in use and the wind indicator, each with its current choice.
     */
    @Composable
    fun renderRadarSettings(
        preferencesState: MutableState<ApplicationPreferences>,
        repository: PreferencesRepository,
        hasOffer: Boolean,
        premiumLabelRes: Int,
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
        val state = preferencesState.value
        // Which radar layers are offered depends on the stored radar provider.
        val layers = radarLayersFor(state.radarProvider)
        // A stored layer that the provider does not offer is replaced by the provider's first one.
        if (!layers.keys.contains(state.radarType) && layers.keys.isNotEmpty()) {
            // Runs during composition. The write comes back through the updates flow and
            // recomposes with a valid layer. When the provider's list has no keys, nothing is
            // written and the stored layer stays.
            repository.setRadarType(layers.keys.first())
        }
        PreferencesScaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                if (!state.hasSubscription) {
                    item { ComposeSupport.StatusButton(hasOffer, premiumLabelRes, onGetPremiumClick) }
                }
                // The range is shown through the label group of mapZoom. A zoom outside 5 to 15
                // shows an empty label.
                item { ComposeSupport.ActionButton(text = radarRangeOptions.label, secondaryText = getRadarRangeLabel(state.mapZoom), onClick = onRadarRangeClick) }
                // The layer label comes from the current provider's list, so it is empty until a
                // valid layer is stored.
                item { ComposeSupport.ActionButton(text = layers.label, secondaryText = ComposeSupport.findValueInDirectory(layers, state.radarType), onClick = onRadarLayerClick) }
                item {
                    ComposeSupport.ActionButton(text = windIndicatorOptions.label,
                        secondaryText = ComposeSupport.findValueInDirectory(windIndicatorOptions, state.windIndicatorType), onClick = onWindIndicatorClick)
                }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.radar_storm_cells_title), onClick = onRadarStormCellsClick) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.radar_fires_title), onClick = onRadarFiresClick) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.radar_tropical_cyclones_title), onClick = onRadarTropicalCyclonesClick) }
            }
        }
    }

    /** The weather providers; a pick hands the provider on. */
    @Composable
    fun renderDefaultPreferenceList(
        preferencesState: MutableState<ApplicationPreferences>,
        list: List<Preference2> = weatherProviders,
        onSelectPreference: (Preference2) -> Unit
    ) {
        // Same construction as renderSearchResults, over the weather providers and the stored
        // weatherProvider key.
        val data = ListPreferenceData(stringResource(R.string.weather_provider_title), "weather_provider", list.map { it.name }, list.map { it.key })
        renderPreferenceList(preferencesState, data, preferencesState.value.weatherProvider) { _, key -> onSelectPreference(list.first { it.key == key }) }
    }

    /** The stored choice of one unit list as that list's key: booleans are stored as "1" / "0". */
    fun unitKey(key: String, state: ApplicationPreferences): String =
        when (key) {
            "time_format_unit" -> toPreferenceValue(state.isTimeFormat24h)
            "pressure_unit" -> state.pressureUnit
            "distance_unit" -> toPreferenceValue(state.isDistanceUnitsMetric)
            "wind_unit" -> state.windSpeedUnit
            "temperature_unit" -> toPreferenceValue(state.isTemperatureUnitsMetric)
            else -> throw NoWhenBranchMatchedException()
        }

    /** The full-hour alert mode of the two stored flags. */
    fun fullHourKey(state: ApplicationPreferences): String =
        if (state.canVibrateOnFullHour && !state.canPlayAlarmOnFullHour) "vibrate"
        else if (!state.canVibrateOnFullHour && state.canPlayAlarmOnFullHour) "alarm"
        else if (state.canVibrateOnFullHour && state.canPlayAlarmOnFullHour) "vibrate_and_alarm"
        else "disabled"

    /** Sets both full-hour alerts on or off in one write; an unchanged pair writes nothing. */
    fun setFullHourAlerts(enabled: Boolean) {
        // Saves if either flag differs from enabled. For example, vibrate on and alarm off with
        // enabled true gives one save with both flags on.
        if (repository.state.canVibrateOnFullHour != enabled || repository.state.canPlayAlarmOnFullHour != enabled) {
            // Both flags change in one copy of the repository's current state, so a single save is
            // written rather than two.
            repository.save(repository.state.copy(canVibrateOnFullHour = enabled, canPlayAlarmOnFullHour = enabled))
        }
    }

    // The radar range key of a map zoom, in the groups of getRadarRangeLabel.
    private fun radarRangeKey(zoom: Int): String =
        when (zoom) {
            in 5..7 -> "6"
            in 8..10 -> "8"
            in 11..15 -> "12"
            else -> ""
        }

    /**
     * One on/off setting of a radar layer: its label, its stored value and its setter. A layer's
     * main switch needs a subscription, and turning it on has the watch faces reload their weather.
     */
    class LayerToggle(val label: String, val checked: (ApplicationPreferences) -> Boolean, val main: Boolean = false, val set: (Boolean) -> Unit)

    // The switches of a layer: 1 storm cells, 2 fires, any other the tropical cyclones.
    fun layerToggles(kind: Int): List<LayerToggle> = when (kind) {
        /**
         * In each list the main switch comes first and has main set to true. The other switches
         * depend on it only through their position and the subscription rule in
         * renderLayerToggles.
         */
        1 -> listOf(
            LayerToggle(getString(R.string.radar_storm_cells_title), { it.isStormCellsEnabled }, true) { repository.setIsStormCellsEnabled(it) },
            LayerToggle(getString(R.string.storm_cell_tornado), { it.isStormCellTornadoEnabled }) { repository.setIsStormCellTornadoEnabled(it) },
            LayerToggle(getString(R.string.storm_cell_rotating), { it.isStormCellRotatingEnabled }) { repository.setIsStormCellRotatingEnabled(it) },
            LayerToggle(getString(R.string.storm_cell_hail), { it.isStormCellHailEnabled }) { repository.setIsStormCellHailEnabled(it) },
            LayerToggle(getString(R.string.storm_cell_threat), { it.isStormCellThreatEnabled }) { repository.setIsStormCellThreatEnabled(it) },
            LayerToggle(getString(R.string.storm_cell_not_threat), { it.isStormCellNotThreatEnabled }) { repository.setIsStormCellNotThreatEnabled(it) },
            LayerToggle(getString(R.string.storm_cell_movement_speed), { it.isStormCellMovementSpeedEnabled }) { repository.setIsStormCellMovementSpeedEnabled(it) },
            LayerToggle(getString(R.string.layer_forecast_cone), { it.isStormCellForecastConeEnabled }) { repository.setIsStormCellForecastConeEnabled(it) }
        )
        // Each fire size filter changes which fires are loaded, so it has the faces reload too.
        2 -> listOf(
            LayerToggle(getString(R.string.radar_fires_title), { it.isFiresEnabled }, true) { repository.setIsFiresEnabled(it) },
            LayerToggle("Giant fire", { it.isGiantFiresEnabled }) { repository.updatePending = true; repository.setIsGiantFiresEnabled(it) },
            LayerToggle("Extra large fire", { it.isExtraLargeFiresEnabled }) { repository.updatePending = true; repository.setIsExtraLargeFiresEnabled(it) },
            LayerToggle("Large fire", { it.isLargeFiresEnabled }) { repository.updatePending = true; repository.setIsLargeFiresEnabled(it) },
            LayerToggle("Medium fire", { it.isMediumFiresEnabled }) { repository.updatePending = true; repository.setIsMediumFiresEnabled(it) },
            LayerToggle("Small fire", { it.isSmallFiresEnabled }) { repository.updatePending = true; repository.setIsSmallFiresEnabled(it) }
        )
        else -> listOf(
            LayerToggle(getString(R.string.radar_tropical_cyclones_title), { it.isTropicalCyclonesEnabled }, true) { repository.setIsTropicalCyclonesEnabled(it) },
            LayerToggle(getString(R.string.layer_forecast_cone), { it.isTropicalCycloneForecastConeEnabled }) { repository.setIsTropicalCycloneForecastConeEnabled(it) },
            LayerToggle(getString(R.string.tropical_cyclone_label), { it.isTropicalCycloneLabelEnabled }) { repository.setIsTropicalCycloneLabelEnabled(it) }
        )
    }

    /** The switches of one radar layer (see layerToggles). */
    @Composable
    fun renderLayerToggles(preferencesState: MutableState<ApplicationPreferences>, kind: Int) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        val state = preferencesState.value
        PreferencesScaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
                state = listState
            ) {
                // Non-main switches are always enabled, and the main switch needs a subscription.
                // Turning a main switch on sets updatePending before its setter runs. Turning it
                // off does not, while the fire size switches set it on every change.
                items(layerToggles(kind)) { toggle ->
                    ToggleChip(
                        checked = toggle.checked(state),
                        onCheckedChange = { on ->
                            if (toggle.main && on) repository.updatePending = true
                            toggle.set(on)
                        },
                        enabled = !toggle.main || state.hasSubscription,
                        label = { Text(toggle.label) },
                        secondaryLabel = if (toggle.main && !state.hasSubscription) { { Text(stringResource(R.string.settings_subscription_sub)) } } else null,
                        toggleControl = { Icon(ToggleChipDefaults.switchIcon(toggle.checked(state)), null) },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }

    /** The settings' routes, from "home". Each list pick is saved and goes back. */
    @Composable
    fun PreferencesNavHost(preferencesState: MutableState<ApplicationPreferences>) {
        // Remembered across recompositions. Every route below navigates with this controller, and
        // back swipes pop it.
        val navController = rememberSwipeDismissableNavController()
        // Read on each composition of the host and passed to the home and radar screens for their
        // premium buttons.
        val hasOffer = billing.hasOffer
        // Shared by the home and radar routes. Both open the same purchase prompt route.
        val premium = { navController.navigate("subscription_dialog") }
        // The start route comes from the launching intent's "route" extra, "home" without one.
        val startRoute = remember { intent?.extras?.getString("route") ?: "home" }
        // The start route has to be a route declared below.
        SwipeDismissableNavHost(navController = navController, startDestination = startRoute) {
            composable("home") {
                renderSettingsContent(repository, preferencesState, hasOffer, R.string.premium_alert_title,
                    onWeatherProviderClick = { navController.navigate("weather_provider") },
                    onRadarProviderClick = { navController.navigate("radar_provider") },
                    onUnitsClick = { navController.navigate("units") },
                    onRadarClick = { navController.navigate("radar") },
                    onNotificationsClick = { navController.navigate("notifications") },
                    onAmbientClick = { navController.navigate("shared_ambient") },
                    onGetPremiumClick = premium)
            }
            // Picking a weather provider is handled by PreferenceChangeHandler with this activity
            // and the controller.
            composable("weather_provider") { renderDefaultPreferenceList(preferencesState, weatherProviders, PreferenceChangeHandler(this@PreferencesActivity, navController, 0)) }
            composable("radar_provider") { renderSearchResults(preferencesState, PreferenceDefaults.radarApis, PreferenceChangeHandler(this@PreferencesActivity, navController, 1)) }
            // Each unit opens the same parameterised route with its key.
            composable("units") { renderUnitsPage(preferencesState) { key -> navController.navigate("unit_details/$key") } }
            // The key argument always comes from the route pattern, so the non-null assertion
            // holds when navigation goes through renderUnitsPage.
            composable("unit_details/{key}") { entry ->
                val key = entry.arguments?.getString("key")!!
                val listener = PreferenceChangeListener(this@PreferencesActivity, navController, 2)
                // The key must be one of unitOptions' keys. Otherwise first throws
                // NoSuchElementException, and unitKey throws too.
                renderPreferenceList(preferencesState, unitOptions.first { it.key == key }, unitKey(key, preferencesState.value)) { l, k -> listener(l, k) }
            }
            composable("radar") {
                renderRadarSettings(preferencesState, repository, hasOffer, R.string.premium_alert_title,
                    onRadarRangeClick = { navController.navigate("radar_range") },
                    onRadarLayerClick = { navController.navigate("radar_layer") },
                    onWindIndicatorClick = { navController.navigate("wind_indicator") },
                    onGetPremiumClick = premium,
                    onRadarStormCellsClick = { navController.navigate("radar_storm_cells") },
                    onRadarFiresClick = { navController.navigate("radar_fires") },
                    onRadarTropicalCyclonesClick = { navController.navigate("radar_tropical_cyclones") })
            }
            composable("radar_range") {
                val listener = PreferenceChangeListener(this@PreferencesActivity, navController, 3)
                // The stored zoom is grouped into a key; for example, zoom 9 falls in 8..10 and
                // marks "8". Zooms outside 5 to 15 give "", which matches no key.
                renderPreferenceList(preferencesState, radarRangeOptions, radarRangeKey(preferencesState.value.mapZoom)) { l, k -> listener(l, k) }
            }
            composable("radar_layer") {
                val listener = PreferenceChangeListener(this@PreferencesActivity, navController, 4)
                // Offers only the layers of the stored radar provider, so the layer list changes
                // with the provider.
                renderPreferenceList(preferencesState, radarLayersFor(preferencesState.value.radarProvider), preferencesState.value.radarType) { l, k -> listener(l, k) }
            }
            composable("wind_indicator") {
                val listener = PreferenceChangeListener(this@PreferencesActivity, navController, 1)
                renderPreferenceList(preferencesState, windIndicatorOptions, preferencesState.value.windIndicatorType) { l, k -> listener(l, k) }
            }
            composable("notifications") {
                renderWeatherSettings(preferencesState, repository,
                    onSelectCustomMetar = { navController.navigate("custom_metar") },
                    onFullHourNotificationsClick = { navController.navigate("full_hour_notifications") })
            }
            composable("shared_ambient") {
                renderSharedAmbient(preferencesState, repository,
                    onSharedAmbientPeriodClick = { navController.navigate("shared_ambient_period") },
                    onSharedAmbientDataTypeTopClick = { navController.navigate("shared_ambient_data_type_top") },
                    onSharedAmbientDataTypeBottomClick = { navController.navigate("shared_ambient_data_type_bottom") })
            }
            // Variants 0, 1 and 2 select the period list, the top chart list and the bottom chart
            // list in renderSharedAmbientList.
            composable("shared_ambient_period") { renderSharedAmbientList(preferencesState, navController, 0) }
            composable("shared_ambient_data_type_top") { renderSharedAmbientList(preferencesState, navController, 1) }
            composable("shared_ambient_data_type_bottom") { renderSharedAmbientList(preferencesState, navController, 2) }
            composable("radar_storm_cells") { renderLayerToggles(preferencesState, 1) }
            composable("radar_fires") { renderLayerToggles(preferencesState, 2) }
            // Kind 3 reaches the else branch of layerToggles, the tropical cyclone switches.
            composable("radar_tropical_cyclones") { renderLayerToggles(preferencesState, 3) }
            // The purchase prompt: without a subscription its chip starts the purchase.
            composable("subscription_dialog") {
                // The route shows only the confirm button. Its action starts the purchase flow
                // with this activity.
                ComposeSupport.ConfirmButton(preferencesState.value.hasSubscription) { billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(this@PreferencesActivity) }
            }
            // onBack pops this route both when the input is dismissed and after an airport is
            // picked.
            composable("custom_metar") { renderScreen(repository) { navController.popBackStack() } }
            composable("full_hour_notifications") {
                val listener = PreferenceChangeListener(this@PreferencesActivity, navController, 0)
                // The current choice is derived from the two flags by fullHourKey, as on the
                // notifications screen.
                renderPreferenceList(preferencesState, fullHourOptions, fullHourKey(preferencesState.value)) { l, k -> listener(l, k) }
            }
        }
    }

    /**
     * Double-checked locking: the unlocked check avoids the monitor once the manager exists, and
     * the second check inside it keeps two threads from creating two managers.
     */
    fun getComponentManager(): ActivityComponentManager {
        if (_componentManager == null) {
            synchronized(_componentLock) {
                if (_componentManager == null) {
                    _componentManager = ActivityComponentManager(this)
                }
            }
        }
        // Non-null here, because either the check found a manager or the synchronized block has
        // just assigned one.
        return _componentManager!!
    }

    /**
     * The superclass onCreate runs before the holder is fetched. onCreate must call this first,
     * before anything reads the injected fields.
     */
    protected fun initViewModel(bundle: Bundle?) {
        super.onCreate(bundle)
        // The saved-state holder is only fetched when the application hosts a generated component.
        // Otherwise _savedStateHolder stays null.
        if (application is GeneratedComponentManagerHolder) {
            // The holder comes from the lazily built component manager.
            _savedStateHolder = getComponentManager().getSavedStateHandleHolder()
            // An invalid holder is given this activity's default view-model creation extras before
            // any SavedStateHandle is created from it.
            if (_savedStateHolder!!.isInvalid()) {
                _savedStateHolder!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * The holder is cleared after the superclass onDestroy. If it was never fetched, the null-safe
     * call does nothing.
     */
    protected fun releaseViewModel() {
        super.onDestroy()
        _savedStateHolder?.clear()
    }

    /** The activity's component: the app's singletons, as the app's component hands them on. */
    override fun generatedComponent(): Any {
        // The application must implement GeneratedComponentManager and return an AppModule;
        // otherwise these casts throw ClassCastException. Each call builds a new AppComponent.
        return AppComponent((application as GeneratedComponentManager<*>).generatedComponent() as AppModule)
    }

    /**
     * Hilt's activity factory wraps the superclass factory, so view models can be built with
     * injected dependencies.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    protected fun onContextAvailable() {
        // The flag is set before injecting, so a repeated callback does not inject a second time.
        if (!_injected) {
            _injected = true
            (generatedComponent() as PreferencesActivity_GeneratedInjector).injectPreferencesActivity(this)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Superclass creation and the saved-state holder come first, so the lifecycle scope and
        // the injected fields are ready when the coroutine below runs.
        initViewModel(bundle)
        // Nothing is shown until the settings are loaded; each later save reaches the screens
        // through the repository's updates.
        lifecycleScope.launch {
            // load suspends, so setContent runs only after the first settings are read.
            val preferencesState = mutableStateOf(repository.load())
            // Every screen shares this single state holder through PreferencesNavHost.
            setContent { MaterialTheme { PreferencesNavHost(preferencesState) } }
            // collect suspends for as long as lifecycleScope lives. Each emission replaces the
            // state, and the screens that read it recompose.
            repository.updates.collect { preferencesState.value = it }
        }
    }

    override fun onDestroy() {
        // Only a launch that was configuring a complication carries this extra. Other launches
        // skip the update request.
        if (intent?.hasExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID") == true) {
            val applicationContext: Context = getApplicationContext()
            // -1 is the fallback if the extra cannot be read as an int.
            val intExtra: Int = intent?.getIntExtra(
                "android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", -1) ?: -1
            // Asks for the complication with that id, provided by
            // WeatherComplicationProviderService, to be updated, so it reflects the settings just
            // changed.
            WearComposeUtils.requestComplicationUpdate(
                applicationContext,
                intExtra,
                ComponentName(applicationContext, WeatherComplicationProviderService::class.java)
            )
        }
        // Called last, so the complication request is made before the superclass onDestroy runs.
        releaseViewModel()
    }

    companion object {
        /** Opens the settings on [route] (e.g. "radar") from a context that is not an activity. */
        @JvmStatic
        fun startPreferences(context: Context, route: String) {
            // NEW_TASK allows starting from a context outside an activity. The "route" extra is
            // read back by PreferencesNavHost as the start destination, so it must name a route
            // declared there.
            context.startActivity(
                android.content.Intent(context, PreferencesActivity::class.java)
                    .putExtra("route", route)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
