package app.map.overlay

import app.tropical.TropicalWeatherRepository
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshDataJob(
    private val host: WeatherMapPresenter
) {
    /**
     * Reads the tropical cyclones from the hurricane file in Firebase Storage and hands them to
     * the presenter on the main thread; no file, or one that cannot be read, gives none.
     */
    suspend fun run() {
        val repository = TropicalWeatherRepository(FirebaseStorage.getInstance(), host.context)
        val tropical = withContext(Dispatchers.IO) {
            val file = repository.findHurricaneFile() ?: return@withContext null
            val bytes = repository.downloadBytes(file, repository.fetchMetadata(file)) ?: return@withContext null
            repository.parseProvider(-1.0, -1.0, repository.parseJson(String(bytes))).tropical
        }
        withContext(Dispatchers.Main.immediate) {
            host.tropicalsLoading = false
            host.updateLoadingMessage()
            host.onTropicalsUpdate(tropical)
        }
    }
}
