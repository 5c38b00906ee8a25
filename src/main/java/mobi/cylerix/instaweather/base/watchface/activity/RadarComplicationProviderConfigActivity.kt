/*
 * Sets up the radar complication chosen by complicationId(): onCreate loads the stored settings
 * through the repository and hands them to RadarConfigSetupCoroutine. RadarContent is the home
 * list, and RadarOptionScreen is the layer or range list that saves a pick for this complication.
 * Both screens read the provider's layer list through radarLayers and the range list from
 * PreferenceDefaults. The repository and billing fields are set only in initContent, so it has to
 * run before the coroutine launched in onCreate reads the repository. onDestroy asks
 * RadarComplicationProviderService to update this complication on every exit, whatever was
 * changed.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.content.ComponentName
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.foundation.rememberActiveFocusRequester
import androidx.wear.compose.foundation.rotary.RotaryScrollableDefaults
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.Vignette
import androidx.wear.compose.material.VignettePosition
import androidx.wear.compose.material.scrollAway
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import app.di.AppComponent
import app.fires.ComposeSupport
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PreferenceDefaults
import app.prefs.ApplicationPreferences
import app.radar.provider.MapZoomSaver
import app.radar.provider.RadarComplicationProviderPreferences
import app.radar.provider.RadarTypeSaver
import app.watchface.ui.ComplicationConfigBaseActivity
import app.watchface.ui.RadarComplicationNameLoader
import app.watchface.ui.RadarConfigSetupCoroutine
import app.watchface.ui.RadarIconLoader
import app.watchface.ui.loadRadarData
import app.wear.complication.WearComposeUtils
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.radar.RadarComplicationProviderService

class RadarComplicationProviderConfigActivity : ComplicationConfigBaseActivity() {

    /**
     * Lateinit, filled by initContent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: PreferencesRepository

    /**
     * Lateinit like repository and assigned in the same initContent block.
     */
    lateinit var billing: SubscriptionManager

    /**
     * Stops initContent from resolving and reassigning the dependencies more than once.
     */
    private var injected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The settings are read before any content is set, so the screen stays empty until they
        // have loaded; cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            // load suspends, so the setup below only starts once the stored settings are in hand.
            val settings = repository.load()
            // Runs the setup step inside this coroutine with the loaded settings and a null third
            // argument, so it shares the lifecycle scope's cancellation.
            RadarConfigSetupCoroutine(this@RadarComplicationProviderConfigActivity, settings, null).invokeSuspend(Unit)
        }
    }

    override fun initContent() {
        if (!injected) {
            injected = true
            // The generated component must be an AppComponent, or the cast throws
            // ClassCastException before either field is set.
            val singletonComponent = (generatedComponent() as AppComponent).singletonComponent
            repository = singletonComponent.repositoryProvider.get() as PreferencesRepository
            billing = singletonComponent.billingProvider.get() as SubscriptionManager
        }
    }

    override fun onDestroy() {
        val context = applicationContext
        // Runs before super.onDestroy, while the activity is still usable, and sends the update
        // request even when nothing was saved.
        WearComposeUtils.requestComplicationUpdate(context, complicationId(), ComponentName(context, RadarComplicationProviderService::class.java))

        super.onDestroy()
    }

    /**
     * The home list: the premium offer without a subscription, this complication's radar layer and
     * range with their current names, then the app's settings and the app.
     */
    @Composable
    fun RadarContent(
        appPreferences: ApplicationPreferences,
        hasOffer: Boolean,
        premiumLabelRes: Int,
        onRadarLayerClick: () -> Unit,
        onRadarRangeClick: () -> Unit,
        onPreferencesClick: () -> Unit,
        onPremiumClick: () -> Unit,
        onApplicationClick: () -> Unit,
    ) {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()
        val context = LocalContext.current
        // The stored layer key and zoom of this complication, filled by the loaders below.
        val radarLayer = remember { mutableStateOf("") }
        // The starting zoom until RadarIconLoader writes the stored one, so the range row first
        // looks up the key "8".
        val mapZoom = remember { mutableStateOf(8) }
        // Recomputed on each recomposition from the current provider, so the row label follows
        // appPreferences.radarProvider.
        val layers = radarLayers(appPreferences.radarProvider)
        val ranges = PreferenceDefaults.radarRangePreference(context)

        Scaffold(
            vignette = { Vignette(vignettePosition = VignettePosition.TopAndBottom) },
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) },
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester),
                state = listState,
            ) {
                // Subscribers do not get the premium row, so the list starts with the radar layer
                // row for them.
                if (!appPreferences.hasSubscription) {
                    item { ComposeSupport.StatusButton(hasOffer, premiumLabelRes, onPremiumClick) }
                }
                // The secondary text is the name found for the stored key; before the loader runs,
                // the key is the empty string from the state above.
                item { ComposeSupport.ActionButton(text = layers.label, secondaryText = ComposeSupport.findValueInDirectory(layers, radarLayer.value), onClick = onRadarLayerClick) }
                // Range keys are strings, so the zoom is turned into text for the lookup; for
                // example, zoom 8 is looked up as "8".
                item { ComposeSupport.ActionButton(text = ranges.label, secondaryText = ComposeSupport.findValueInDirectory(ranges, mapZoom.value.toString()), onClick = onRadarRangeClick) }
                item { ComposeSupport.headerRes(R.string.tile_settings_section) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.settings_app_preferences), onClick = onPreferencesClick) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.settings_open_app), onClick = onApplicationClick) }
            }
        }

        // The Unit key starts this once when the content enters composition.
        LaunchedEffect(Unit) {
            // The two loaders write radarLayer and mapZoom, and each write recomposes the rows
            // that read them, showing the stored values.
            RadarComplicationNameLoader(this@RadarComplicationProviderConfigActivity, appPreferences, radarLayer).load()
            RadarIconLoader(this@RadarComplicationProviderConfigActivity, mapZoom).load()
        }
    }

    /**
     * The radar layer list of the provider in use (range false), or the radar range list (range
     * true): a pick is saved for this complication and the list closes.
     */
    @Composable
    fun RadarOptionScreen(appPreferences: ApplicationPreferences, range: Boolean, onBackClick: () -> Unit) {
        val context = LocalContext.current
        // Stays null until loadRadarData sets it. Together with loadingState, it keeps the list
        // hidden until the data has arrived.
        val radarState = remember { mutableStateOf<RadarComplicationProviderPreferences?>(null) }
        val loadingState = remember { mutableStateOf(true) }
        val options = if (range) PreferenceDefaults.radarRangePreference(context) else radarLayers(appPreferences.radarProvider)
        val radarPreferences = radarState.value
        if (!loadingState.value && radarPreferences != null) {
            // The stored layer goes through validateRadarLayer, so the marked entry is one this
            // provider's list contains.
            val selected = if (range) radarPreferences.mapZoom.toString() else validateRadarLayer(appPreferences.radarProvider, radarPreferences.radarType)
            // The key arrives as a string. Range keys are parsed with toInt, and a key that is not
            // a number would throw NumberFormatException.
            ComposeSupport.ProviderList(options, selected) { _, key ->
                if (range) MapZoomSaver(context, complicationId(), key.toInt()).save()
                else RadarTypeSaver(context, complicationId(), key).save()
                // Called only after the save, so the previous screen is shown after the new value
                // is written.
                onBackClick()
            }
        }
        LaunchedEffect(Unit) { loadRadarData(context, this@RadarComplicationProviderConfigActivity, radarState, loadingState) }
    }

    /**
     * Maps the provider key to its layer list; an empty or unknown provider gets the default list.
     */
    private fun radarLayers(radarApiProvider: String): ListPreferenceData = when (radarApiProvider) {
        "foreca_radar_api" -> PreferenceDefaults.forecaRadarLayer
        "aeris_radar_api" -> PreferenceDefaults.aerisRadarLayer
        else -> PreferenceDefaults.defaultRadarLayer
    }

    // Falls back to the provider's first layer when the stored one is not offered by it
    fun validateRadarLayer(radarApiProvider: String, radarApiLayer: String): String = when (radarApiProvider) {
        "foreca_radar_api", "aeris_radar_api" -> radarLayers(radarApiProvider).run {
            // A layer this provider does not offer is replaced by its first entry. Any other
            // provider keeps the stored layer unchanged.
            radarApiLayer.takeIf { radarApiLayer in keys } ?: keys.first()
        }
        else -> radarApiLayer
    }
}
