package mobi.cylerix.instaweather.base.watchface.activity

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import complication.DataTypeSelectionScreen
import complication.PremiumPrompt
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import di.ActivityComponentImpl
import focus.rememberContentFocusRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.preferences.sources.PremiumListPreferenceData
import scaffold.ScreenScaffold
import scrolling.rememberConfigListState
import app.prefs.ApplicationPreferences
import app.watchface.ui.ComplicationConfigBaseActivity
import app.watchface.ui.ConfigActivityAction
import watchface.ConfigContentEffect
import watchface.ConfigContentList
import watchface.ConfigPositionIndicator
import watchface.ConfigTimeText
import watchface.ConfigVignette
import watchface.DataTypeClickHandler
import watchface.InjectOnContextAvailable
import app.watchface.ui.WeatherComplicationDataCoroutine
import watchface.WeatherComplicationProviderConfigActivityInjector
import app.watchface.ui.WeatherComplicationUpdateCoroutine

class WeatherComplicationProviderConfigActivity : ComplicationConfigBaseActivity() {

    lateinit var repository: PreferencesRepository

    lateinit var billing: SubscriptionManager

    /**
     * Stops inject from resolving and reassigning the dependencies more than once.
     */
    private var injected = false

    init {
        // Runs the dependency injection as soon as a context is available.
        addOnContextAvailableListener(InjectOnContextAvailable(this, 7))
    }

    private val chartPreference by lazy(ConfigActivityAction(this, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on the IO dispatcher and is cancelled with the activity's lifecycle.
        lifecycleScope.launch(Dispatchers.IO, block = WeatherComplicationDataCoroutine(this, null))
    }

    override fun inject() {
        if (!injected) {
            injected = true
            // Throws ClassCastException if the generated component is not an
            // ActivityComponentImpl.
            val singletonComponent =
                ((generatedComponent() as WeatherComplicationProviderConfigActivityInjector) as ActivityComponentImpl).singletonComponent
            repository = singletonComponent.repositoryProvider.get() as PreferencesRepository
            billing = singletonComponent.billingProvider.get() as SubscriptionManager
        }
    }

    @Composable
    fun ConfigScreen(onBackClick: () -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The selection starts at "temperature" and survives recomposition, but resets when
        // ConfigScreen leaves the composition.
        val dataType = remember { mutableStateOf("temperature") }
        val isDataTypeSelected = remember { mutableStateOf(false) }
        val showPremiumPrompt = remember { mutableStateOf(false) }
        // Throws if the lazy value is not a PremiumListPreferenceData.
        val preference = chartPreference as PremiumListPreferenceData
        val selectedDataType = dataType.value
        val onDataTypeClick = remember(onBackClick, context, this) {
            DataTypeClickHandler(context, this, onBackClick, isDataTypeSelected, showPremiumPrompt)
        }
        DataTypeSelectionScreen(preference, selectedDataType, onDataTypeClick)
        if (showPremiumPrompt.value) {
            // Read on every recomposition while the prompt is shown. Throws if inject has not yet
            // set billing.
            val isSubscribed = billing.isSubscribed()
            val onDismiss = remember(this) { ConfigActivityAction(this, 1) }
            PremiumPrompt(isSubscribed, onDismiss)
        }
        val effect = remember(scope, context, this) {
            WeatherComplicationUpdateCoroutine(scope, context, this, dataType, isDataTypeSelected, null)
        }
        // The effect restarts only when the remembered coroutine changes, which happens when
        // scope, context or this changes.
        LaunchedEffect(Unit, effect)
    }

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
        val listState = rememberConfigListState()
        val focusRequester = rememberContentFocusRequester()
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val query = remember { mutableStateOf("") }
        ScreenScaffold(
            vignette = ConfigVignette,
            positionIndicator = { ConfigPositionIndicator(listState) },
            timeText = { ConfigTimeText(listState) }
        ) {
            ConfigContentList(
                listState, focusRequester, appPreferences, isHighContrast, dataType,
                onPremiumClick, onDataTypeClick, onPreferencesClick, onApplicationClick, query
            )
        }
        val effect = remember(scope, context, this) {
            // Gets the same query state that the list receives, so changes on either side are
            // visible to both.
            ConfigContentEffect(scope, context, this, query, null)
        }
        LaunchedEffect(Unit, effect)
    }
}
