/*
 * Refreshes the repository's cached tropical provider and its attempts count from the last
 * hurricane file in storage, then hands the repository to the completion on the main thread. With
 * no file, the provider is cleared and attempts reset to zero. On success, storm keys are built
 * and merged with the stored ids, and the fresh keys replace the stored ids. Attempts then becomes
 * the size of the merged set.
 */
package app.tropical

import android.util.Log
import app.flow2.IndexedFlow
import app.persistent.DataSource
import app.persistent.PainterResources
import app.watchface.ui.ClickHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class TropicalWeatherRefresher(
    private val repository: TropicalWeatherRepository,
    private val latitude: Double,
    private val longitude: Double,
    private val completion: ClickHandler
    ) {
    /**
     * Always ends by calling the completion. lastFetchTime is stamped unless the download fails,
     * so that a failed download is tried again on the next call.
     */
    suspend operator fun invoke() {
        val fileRef = repository.findHurricaneFile()
        if (fileRef == null) {
            repository.provider = null
            repository.attempts = 0
        } else {
            val metadata = repository.fetchMetadata(fileRef)
            val bytes = repository.downloadBytes(fileRef, metadata)
            if (bytes == null) {
                // A failed download keeps the provider, the attempts and the stored ids.
                withContext(Dispatchers.Main.immediate) { completion.openTelemetryContext(repository) }
                return
            }
            val json = repository.parseJson(bytes?.let { String(it) })
            val tempTropWeatherProvider = repository.parseProvider(latitude, longitude,
                json)
            // Types I, LO and WV are excluded before keys are built; with no tropical data the
            // list is empty.
            val storms = tempTropWeatherProvider.tropical?.data?.filter { it.stormType !in listOf(
                "I",
                "LO",
                "WV"
            ) }?.map { repository.formatStormKey(it) } ?: emptyList()

            val storageInput = repository.context.target as DataSource
            val storageOutput = IndexedFlow(storageInput.data, 2).first()
            val prefs: TropicalStoragePreferences =
                storageOutput as TropicalStoragePreferences


            val curMergedTropSet: Set<String> = prefs.ids.toSet()
            val tempTropList: List<String> = storms
            val tempTropMergedSet: Set<String> = tempTropList.toSet()
            // Fresh {A} and stored {A,B} give a merged size of 2, which becomes attempts.
            val mergedSet = tempTropMergedSet + curMergedTropSet

            // The fresh list overwrites the stored ids, so the next refresh merges only against
            // this run's keys.
            PainterResources.edit(
                repository.context.target as DataSource,
                SaveTropicalSetIds(tempTropList),
            )
            Log.i(TropicalWeatherRepository::class.java.name, "getLatestTropicalWeatherProvider() body()->${bytes?.let { String(it) }}")

            // Both branches store the new provider, but an empty fresh list forces attempts to 0
            // even when stored ids existed.
            if (storms.isEmpty()) {
                repository.provider = tempTropWeatherProvider
                repository.attempts = 0
            } else {
                repository.provider = tempTropWeatherProvider
                repository.attempts = mergedSet.size
            }
        }
        repository.lastFetchTime = System.currentTimeMillis()
        // Main.immediate runs the block without re-dispatching when the caller is already on the
        // main thread.
        withContext(Dispatchers.Main.immediate) {
            completion.openTelemetryContext(repository)
        }
    }
}
