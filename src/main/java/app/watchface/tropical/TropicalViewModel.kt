/*
 * Holds the tropical screens' state as a StateFlow and fills it through one suspend call. load
 * first sets the loading state. On the IO dispatcher it then finds the hurricane file in Firebase
 * Storage, downloads and parses it, and sorts its storms by distance from a place. The list goes
 * into tropicalData before the state changes, so a screen reacting to the new state can already
 * index it.
 */
package app.watchface.tropical

import android.content.Context
import androidx.lifecycle.ViewModel
import app.prefs.ApplicationPreferences
import app.text.InitialTropicalState
import app.text.PreferenceState
import app.text.TropicalState
import app.text.TropicalStateEmpty
import app.text.TropicalStateError
import app.text.TropicalStateLoading
import app.tropical.TropicalWeatherRepository
import app.weather.loader.WeatherLoadRequest
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * The tropical screens' state, kept for the activity: the storms of the latest hurricane file in
 * the app's storage, nearest first, and the screen state they give.
 */
class TropicalViewModel : ViewModel() {

    /**
     * Starts as InitialTropicalState until load runs; uiState exposes it as a read-only StateFlow.
     */
    private val state = MutableStateFlow(InitialTropicalState)
    val uiState: StateFlow<TropicalState> = state

    /** The storms listed last; the details screen picks one by its index. */
    var tropicalData: ArrayList<ITropicalWeatherData>? = null

    /**
     * Reads the hurricane file; distances are from the custom location when one is set, else from
     * the watch's last known location, as the forecast and radar routes take it.
     */
    suspend fun load(context: Context, preferences: ApplicationPreferences) {
        state.value = TropicalStateLoading
        val repository = TropicalWeatherRepository(FirebaseStorage.getInstance(), context.applicationContext)
        val storms = withContext(Dispatchers.IO) {
            // A missing file or download makes the block return null, which load turns into the
            // error state.
            val file = repository.findHurricaneFile() ?: return@withContext null
            val bytes = repository.downloadBytes(file, repository.fetchMetadata(file)) ?: return@withContext null
            val location = WeatherLoadRequest(preferences, null, context)
            // A null location falls back to the stored custom coordinates; a result without
            // tropical data gives an empty list, hence the empty state.
            repository.parseProvider(
                location?.latitude ?: preferences.customLocationLatitude, location?.longitude ?: preferences.customLocationLongitude,
                repository.parseJson(String(bytes))
            ).tropical?.sortedDataByDistance ?: ArrayList()
        }
        tropicalData = storms
        state.value = when {
            storms == null -> TropicalStateError
            storms.isEmpty() -> TropicalStateEmpty
            else -> PreferenceState(storms)
        }
    }
}
