package app.weather.ui

import androidx.compose.runtime.MutableState
import location.radar.LocationViewModel
import app.prefs.ApplicationPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * Effect block that loads the radar layer for the current preferences and stores the result in [productUrls].
 */
internal fun ProductPriceLoader(
    repositoryViewModel: LocationViewModel,
    datastore: MutableState<ApplicationPreferences>,
    productUrls: MutableState<N4.y_2?>
): suspend CoroutineScope.() -> Unit = {
    // Retrieve the radar layer data using the repositoryViewModel
    productUrls.value = repositoryViewModel.createRadarLayer(
        datastore.value.radarProvider,
        datastore.value.radarType,
        datastore.value.radarDataUpdateIntervalInMinutes,
        datastore.value.hasSubscription
    )
}
