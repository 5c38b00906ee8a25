package mobi.cylerix.instaweather.base.watchface.activity

import android.content.ComponentName
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.Vignette
import androidx.wear.compose.material.VignettePosition
import androidx.wear.compose.material.scrollAway
import dagger.hilt.android.AndroidEntryPoint
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import helpers.isLocationEnabled
import helpers.requestComplicationUpdate
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.radar.RadarComplicationProviderService
import prefs.AppPreferences
import app.preferences.sources.PreferenceDefaults
import app.watchface.ui.ComplicationConfigBaseActivity
import screens.RadarPreferencesList

@AndroidEntryPoint
class RadarComplicationProviderConfigActivity : ComplicationConfigBaseActivity() {

    @Inject
    lateinit var repository: PreferencesRepository

    @Inject
    lateinit var billing: SubscriptionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences and billing values are all read off the main thread before any content is
        // set, so the screen stays empty until every one has loaded.
        lifecycleScope.launch(Dispatchers.IO) {
            val appPreferences = repository.getAppPreferences()
            val isPremium = billing.isPremium()
            val remainingFreeRadarRequests = billing.remainingFreeRadarRequests()
            val gracePeriodDaysRemaining = billing.gracePeriodDaysRemaining()
            // setContent must run on the main thread, so the loaded values are handed back here.
            withContext(Dispatchers.Main) {
                setContent {
                    RadarContent(
                        appPreferences = appPreferences,
                        isPremium = isPremium,
                        remainingFreeRadarRequests = remainingFreeRadarRequests,
                        gracePeriodDaysRemaining = gracePeriodDaysRemaining,
                        onRadarLayerClick = {},
                        onRadarRangeClick = {},
                        onPreferencesClick = {},
                        onPremiumClick = {},
                        onApplicationClick = {},
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        val context = applicationContext
        // Asks the radar complication to refresh when the screen closes, so changes made here
        // appear on the watch face. It uses the application context because this activity is going
        // away, and runs before super.onDestroy.
        requestComplicationUpdate(context, complicationId, ComponentName(context, RadarComplicationProviderService::class.java))

        super.onDestroy()
    }

    @Composable
    fun RadarContent(
        appPreferences: AppPreferences,
        isPremium: Boolean,
        remainingFreeRadarRequests: Int,
        gracePeriodDaysRemaining: Int,
        onRadarLayerClick: () -> Unit,
        onRadarRangeClick: () -> Unit,
        onPreferencesClick: () -> Unit,
        onPremiumClick: () -> Unit,
        onApplicationClick: () -> Unit,
    ) {
        val listState = rememberScalingLazyListState()
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current
        // Location starts as enabled so no warning flashes before the real check. The layer stays
        // null until the stored value has been read and checked.
        var locationServicesEnabled by remember { mutableStateOf(true) }
        var radarLayer by remember { mutableStateOf<String?>(null) }

        Scaffold(
            vignette = { Vignette(vignettePosition = VignettePosition.TopAndBottom) },
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) },
        ) {
            RadarPreferencesList(
                listState = listState,
                appPreferences = appPreferences,
                isPremium = isPremium,
                remainingFreeRadarRequests = remainingFreeRadarRequests,
                locationServicesEnabled = locationServicesEnabled,
                radarLayer = radarLayer,
                onPremiumClick = onPremiumClick,
                onRadarLayerClick = onRadarLayerClick,
                onRadarRangeClick = onRadarRangeClick,
                onPreferencesClick = onPreferencesClick,
                onApplicationClick = onApplicationClick,
            )
        }

        // The Unit key starts this once when the content enters composition; recompositions do not
        // repeat the checks.
        LaunchedEffect(Unit) {
            locationServicesEnabled = isLocationEnabled(context)
            coroutineScope.launch(Dispatchers.IO) {
                // The repository reads move to IO while the location check stays on the
                // composition's dispatcher.
                val radarApi = repository.getRadarApi()
                radarLayer = validateRadarLayer(radarApi, repository.getRadarLayer())
            }
        }
    }

    // Falls back to the provider's first layer when the stored one is not offered by it
    private fun validateRadarLayer(radarApiProvider: String, radarApiLayer: String): String = when (radarApiProvider) {
        "foreca_radar_api" -> PreferenceDefaults.forecaRadarLayers.run {
            // A layer this provider does not offer is replaced by its first entry. layersValues
            // must not be empty, or first() throws NoSuchElementException.
            radarApiLayer.takeIf { radarApiLayer in layersValues } ?: layersValues.first()
        }
        "aeris_radar_api" -> PreferenceDefaults.aerisRadarLayers.run {
            // Same rule for this provider. Any other provider keeps the stored layer unchanged.
            radarApiLayer.takeIf { radarApiLayer in layersValues } ?: layersValues.first()
        }
        else -> radarApiLayer
    }
}
