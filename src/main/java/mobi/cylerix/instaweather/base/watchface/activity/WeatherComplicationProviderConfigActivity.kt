/*
 * Configures a weather complication by letting the user pick which data type it shows. onCreate
 * launches WeatherIconLoader in the lifecycle scope, and initContent resolves the preferences
 * repository and subscription manager from the app component once. ConfigScreen lists the data
 * types from the lazily built preference list and marks the complication's stored data type after
 * reading it on the IO dispatcher. A premium prompt, driven by state that the click handler
 * receives, shows a confirm button with the subscription status. ConfigContentScreen lays out a
 * scaffolded list whose query state WeatherComplicationNameLoader fills.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState as rememberConfigListState
import androidx.wear.compose.foundation.rememberActiveFocusRequester as rememberContentFocusRequester
import androidx.wear.compose.material.PositionIndicator as ConfigPositionIndicator
import androidx.wear.compose.material.Scaffold as ScreenScaffold
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.Vignette
import androidx.wear.compose.material.VignettePosition
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import app.complication.weather.loadComplicationPreferences
import app.di.AppComponent
import app.fires.ComposeSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.watchface.ui.ComplicationConfigBaseActivity
import app.watchface.ui.ConfigActivityAction
import app.watchface.ui.WeatherComplicationNameLoader
import app.watchface.ui.WeatherIconLoader
import watchface.ConfigContentList
import watchface.DataTypeClickHandler

class WeatherComplicationProviderConfigActivity : ComplicationConfigBaseActivity() {

    /**
     * Assigned in initContent; ConfigScreen reads it when the premium prompt shows, so initContent
     * must have run by then or the lateinit read throws.
     */
    lateinit var repository: PreferencesRepository

    lateinit var billing: SubscriptionManager

    /**
     * Stops initContent from resolving and reassigning the dependencies more than once.
     */
    private var injected = false

    /** The data type list; its names title the current choice. */
    val titleModel: Lazy<PremiumListPreferenceData> = lazy { ConfigActivityAction(this, 0)() as PremiumListPreferenceData }

    /**
     * Delegates to titleModel, so both expose the same single instance, built on the first read of
     * either.
     */
    private val chartPreference by titleModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the settings, then sets the content; cancelled with the activity's lifecycle.
        lifecycleScope.launch { WeatherIconLoader(this@WeatherComplicationProviderConfigActivity).load(this) }
    }

    override fun initContent() {
        if (!injected) {
            injected = true
            // Throws ClassCastException if the generated component is not the app's component.
            val singletonComponent = (generatedComponent() as AppComponent).singletonComponent
            // Each provider's result is cast to the expected type; a provider handing back another
            // type throws ClassCastException here.
            repository = singletonComponent.repositoryProvider.get() as PreferencesRepository
            billing = singletonComponent.billingProvider.get() as SubscriptionManager
        }
    }

    /**
     * Shows the data type list with the current choice marked and, when requested, a premium
     * confirm button.
     */
    @Composable
    fun ConfigScreen(onBackClick: () -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Starts at "temperature" and is replaced once the stored data type has loaded, so the
        // first frames may mark temperature.
        val dataType = remember { mutableStateOf("temperature") }
        // This flag and showPremiumPrompt are handed to the click handler; showPremiumPrompt
        // decides whether the confirm button below is composed.
        val isDataTypeSelected = remember { mutableStateOf(false) }
        val showPremiumPrompt = remember { mutableStateOf(false) }
        val preference = chartPreference as PremiumListPreferenceData
        val selectedDataType = dataType.value
        // Kept across recompositions and rebuilt only when onBackClick, the context or the
        // activity changes.
        val onDataTypeClick = remember(onBackClick, context, this) {
            DataTypeClickHandler(context, this, onBackClick, isDataTypeSelected, showPremiumPrompt)
        }
        ComposeSupport.DirectoryList(preference, selectedDataType, onDataTypeClick)
        if (showPremiumPrompt.value) {
            val isSubscribed = repository.state.hasSubscription
            // Remembered per activity, so the same action object is reused across recompositions
            // while the prompt shows.
            val onDismiss = remember(this) { ConfigActivityAction(this, 1) }
            ComposeSupport.ConfirmButton(isSubscribed, onDismiss)
        }
        // Shows the complication's stored data type as the selected one; runs once.
        LaunchedEffect(Unit) {
            // The storage read runs on the IO dispatcher, and the result is assigned after
            // withContext returns to the effect's context, which recomposes the list with the
            // stored choice.
            dataType.value = withContext(Dispatchers.IO) { loadComplicationPreferences(context, complicationId()).dataType }
        }
    }

    /**
     * Lays out the config list in a Wear scaffold with a top-and-bottom vignette, a scroll
     * position indicator and the time text.
     */
    @Composable
    fun ConfigContentScreen(
        temperatureUnit: Int,
        appPreferences: ApplicationPreferences,
        isHighContrast: Boolean,
        dataType: Int,
        onDataTypeClick: () -> Unit,
        onPreferencesClick: () -> Unit,
        onPremiumClick: () -> Unit,
        onApplicationClick: () -> Unit
    ) {
        // The position indicator and the list share this state, so the indicator follows the
        // list's scrolling.
        val listState = rememberConfigListState()
        val focusRequester = rememberContentFocusRequester()
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val query = remember { mutableStateOf("") }
        ScreenScaffold(
            vignette = { Vignette(vignettePosition = VignettePosition.TopAndBottom) },
            positionIndicator = { ConfigPositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText() }
        ) {
            ConfigContentList(
                listState, focusRequester, appPreferences, isHighContrast, dataType,
                onPremiumClick, onDataTypeClick, onPreferencesClick, onApplicationClick, query
            )
        }
        // Fills the same query state that the list receives with the name of the stored data type.
        LaunchedEffect(Unit) { WeatherComplicationNameLoader(context, this@WeatherComplicationProviderConfigActivity, query).load() }
    }
}
